/*
 * Hosts the main screen: a FragmentTabHost with four tabs whose pages are created in
 * R.id.main_realcontent, switched by a FlowRadioGroup. Choosing a radio button first pops every
 * back-stack entry pushed over the tab, then switches the tab and highlights that button. The tab
 * host, buttons and tip texts are held in static fields. Results for request code 10 are passed to
 * the fragment in the content container, and pressing back at the root of the stack exits only on
 * a second press within two seconds.
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.MyApplication;
import com.galdelin.util.view.FlowRadioGroup;

import java.util.Date;

public class HcxTabMainActivity extends FragmentActivity implements
		FlowRadioGroup.OnCheckedChangeListener {

	/**
	 * Static, so it refers to the tab host of the most recently created instance; initTabHost sets
	 * it before any tab spec is built.
	 */
	public static FragmentTabHost tabHost;
	/**
	 * These tags both add the tabs and switch or test the current tab.
	 */
	public static final String TAG_HOME = "HOME";

	public static final String TAG_PREFER = "PREFER";

	public static final String TAG_LIFE = "LIFE";

	public static final String TAG_MYCOUNT = "MYCOUNT";

	private FlowRadioGroup rg;

	/**
	 * Set in initView; onCheckedChanged colours the selected button white and the others
	 * select_text.
	 */
	public static RadioButton radiobtn1;
	public static RadioButton radiobtn2;
	public static RadioButton radiobtn3;
	public static RadioButton radiobtn4;

	public static TextView tv_perfertip;
	public static TextView tv_lifetip;
	public static TextView tv_mycounttip;

	// 用于双击退出程序操作
	long firstClick = 0, secondClick = 0;

	public MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the platform throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hcx_tabhost2);

		// initView must run first because it creates tabHost, which initData reads.
		initView();
		initData();
	}

	/**
	 * 初始化FragmentTabHost选项卡
	 */
	private void initTabHost() {
		// Tab pages go into main_realcontent, the same container that screens such as the payment
		// confirmation replace into with back-stack entries.
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.main_realcontent);

		TabHost.TabSpec tabSpec_home = builtTabSpec(TAG_HOME, R.string.nav_home);
		tabHost.addTab(tabSpec_home, HomeFragment.class, null);

		TabHost.TabSpec tabSpec_prefer = builtTabSpec(TAG_PREFER,
				R.string.nav_prefer);
		tabHost.addTab(tabSpec_prefer, HcxPreferFragment.class, null);

		TabHost.TabSpec tabSpec_life = builtTabSpec(TAG_LIFE, R.string.nav_life);
		tabHost.addTab(tabSpec_life, HcxLifeFragment.class, null);

		TabHost.TabSpec tabSpec_mycount = builtTabSpec(TAG_MYCOUNT,
				R.string.nav_mycount);
		tabHost.addTab(tabSpec_mycount, HcxMyCountFragment.class, null);

		// Home is the starting tab, so initData checks the first button.
		tabHost.setCurrentTabByTag("HOME");
	}

	private TabHost.TabSpec builtTabSpec(String tag, int sid) {
		return tabHost.newTabSpec(tag).setIndicator(this.getString(sid));
	}

	/**
	 * Each branch pops with popBackStackImmediate, which updates the count at once, so the loop
	 * ends when the stack is empty. The asynchronous popBackStack would leave the count unchanged
	 * and the loop would not end. For example, pressing the third button with two screens pushed
	 * pops both and then shows LIFE.
	 */
	@Override
	public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
		FragmentManager manager = getSupportFragmentManager();
		switch (checkedId) {
		case R.id.radio_button0:
			while(manager.getBackStackEntryCount()>0) {
				manager.popBackStackImmediate();
				Log.v("getBackStackEntryCount==========>", manager.getBackStackEntryCount() + "");
			}
			
			tabHost.setCurrentTabByTag(TAG_HOME);
			radiobtn1.setTextColor(getResources().getColor(R.color.white));
			radiobtn2.setTextColor(getResources().getColor(R.color.select_text));
			radiobtn3.setTextColor(getResources().getColor(R.color.select_text));
			radiobtn4.setTextColor(getResources().getColor(R.color.select_text));
			break;
		case R.id.radio_button1:
			while(manager.getBackStackEntryCount()>0) {
				manager.popBackStackImmediate();
			}
			
			tabHost.setCurrentTabByTag(TAG_PREFER);
			radiobtn1.setTextColor(getResources().getColor(R.color.select_text));
			radiobtn2.setTextColor(getResources().getColor(R.color.white));
			radiobtn3.setTextColor(getResources().getColor(R.color.select_text));
			radiobtn4.setTextColor(getResources().getColor(R.color.select_text));
			break;
		case R.id.radio_button2:
			while(manager.getBackStackEntryCount()>0) {
				manager.popBackStackImmediate();
			}
			tabHost.setCurrentTabByTag(TAG_LIFE);
			radiobtn1.setTextColor(getResources().getColor(R.color.select_text));
			radiobtn2.setTextColor(getResources().getColor(R.color.select_text));
			radiobtn3.setTextColor(getResources().getColor(R.color.white));
			radiobtn4.setTextColor(getResources().getColor(R.color.select_text));
			break;
		case R.id.radio_button3:
			while(manager.getBackStackEntryCount()>0) {
				manager.popBackStackImmediate();
			}
			tabHost.setCurrentTabByTag(TAG_MYCOUNT);
			radiobtn1.setTextColor(getResources().getColor(R.color.select_text));
			radiobtn2.setTextColor(getResources().getColor(R.color.select_text));
			radiobtn3.setTextColor(getResources().getColor(R.color.select_text));
			radiobtn4.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	public void initView() {
		initTabHost();
		rg = (FlowRadioGroup) findViewById(R.id.main_tab);
		rg.setOnCheckedChangeListener(this);
		radiobtn1 = (RadioButton) findViewById(R.id.radio_button0);
		radiobtn2 = (RadioButton) findViewById(R.id.radio_button1);
		radiobtn3 = (RadioButton) findViewById(R.id.radio_button2);
		radiobtn4 = (RadioButton) findViewById(R.id.radio_button3);
		tv_perfertip = (TextView) findViewById(R.id.prefer_tips);
		tv_lifetip = (TextView) findViewById(R.id.life_tips);
		tv_mycounttip = (TextView) findViewById(R.id.mycount_tips);
	}

	@SuppressLint("ResourceAsColor")
	public void initData() {
		// Checks the button that matches the current tab; any tag other than the first three
		// checks the fourth button.
		if (tabHost.getCurrentTabTag().equals(TAG_HOME)) {
			radiobtn1.setChecked(true);
			radiobtn2.setChecked(false);
			radiobtn3.setChecked(false);
			radiobtn4.setChecked(false);
		} else if (tabHost.getCurrentTabTag().equals(TAG_PREFER)) {
			radiobtn1.setChecked(false);
			radiobtn2.setChecked(true);
			radiobtn3.setChecked(false);
			radiobtn4.setChecked(false);
		} else if (tabHost.getCurrentTabTag().equals(TAG_LIFE)) {
			radiobtn1.setChecked(false);
			radiobtn2.setChecked(false);
			radiobtn3.setChecked(true);
			radiobtn4.setChecked(false);
		} else {
			radiobtn1.setChecked(false);
			radiobtn2.setChecked(false);
			radiobtn3.setChecked(false);
			radiobtn4.setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 10 is forwarded, and only to whichever fragment currently occupies
		// main_realcontent.
		if (requestCode == 10) {
			Fragment f = getSupportFragmentManager().findFragmentById(
					R.id.main_realcontent);
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// With screens pushed over a tab, back pops the top one as usual.
		if (fm.getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else {
			// Two presses within 2000 ms exit. If the first press is at t, a second at t+1500
			// exits. A second at t+2500 resets both times to 0, so the next press counts as a new
			// first press and shows the toast again.
			if (firstClick == 0) {
				firstClick = new Date().getTime();
				Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
				
			} else {
				secondClick = new Date().getTime();
				if (secondClick - firstClick < 2000) {

					// On exit the login flag is cleared, the home screen is shown, and the system
					// is asked to kill the package's background processes.
					app.IS_LOGIN = false;
					// 关闭整个应用程序
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);

					ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					activityManager.killBackgroundProcesses("com.dorneto.phone");
					// The screen is closed and the app's own process ended, so nothing after this
					// point runs.
					finish();
					Process.killProcess(Process.myPid());
				} else {
					firstClick = 0;
					secondClick = 0;
				}
			}
		}
	}
}
