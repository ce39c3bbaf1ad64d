/*
 * Drives the app's start-up flow. WelcomeActivity leads to the guide on first start and to
 * StartActivity (the splash) after that, and both end at HcxTabMainActivity. The splash checks the
 * version, syncs system parameters, logs in with stored credentials, reports connection failure
 * and asks the user to remove an installed legacy package. Tests change backend.version or
 * backend.sysparms and reset them in finally, because the backend is shared. splash() starts each
 * later launch, idle() advances the main looper, and popup() reads BaseActivity's private
 * popupWindow by reflection.
 */
package com.dorneto.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.galdelin.htx.base.BaseActivity;
import com.galdelin.htx.base.MyApplication;
import com.galdelin.htx.db.DBAdapter;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.htx.widget.XViewPager;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动、引导页、闪屏（版本检查、系统参数、自动登录、旧版包提示）和四个标签的主界面。
 */
public class LaunchJobsTest extends AppTestBase {

	/** 首次启动：三页引导（指示点、动画），第 2 页关闭、第 3 页“进入”都到主界面；本地首页图标已写入 */
	@Test
	public void firstStartGuideToShell() {
		// The first launch writes first_time=false to the default preferences and finishes itself,
		// so every later Welcome goes to the splash.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(welcome).getBoolean("first_time", true));
		assertTrue(welcome.isFinishing());
		GuildActivity guide = next(welcome, GuildActivity.class);
		XViewPager pager = (XViewPager) guide.findViewById(R.id.hcx_guide_viewpager);
		CirclePageIndicator dots = (CirclePageIndicator) guide.findViewById(R.id.hcx_guide_pageindicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, dots.getVisibility());
		// Runs 3 seconds of main-looper time so the first page's icon animations finish before
		// their offsets are checked.
		idle(3000);
		// 第 1 页：图标 1 向左、图标 5 向右转出
		assertTrue(guide.findViewById(R.id.guild_1).getTranslationX() < 0);
		assertTrue(guide.findViewById(R.id.guild_5).getTranslationX() > 0);
		pager.setCurrentItem(1);
		idle(500);
		// The close button on page 2 starts the shell directly, without going on to page 3.
		guide.findViewById(R.id.guide2_close).performClick();
		assertEquals(HcxTabMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		pager.setCurrentItem(2);
		// 第 3 页：三张图依次展开
		final View last = guide.findViewById(R.id.guild3_3);
		// The three images on page 3 appear one after another, so the test waits for the last one
		// to be visible and fully scaled.
		waitFor(() -> last.getVisibility() == View.VISIBLE && last.getScaleY() == 1f);
		guide.findViewById(R.id.guild3_into).performClick();
		HcxTabMainActivity shell = next(guide, HcxTabMainActivity.class);
		// Entering the shell writes the home icons; ten rows of type "local" are expected in
		// tb_home.
		DBAdapter db = new DBAdapter(shell);
		db.open();
		Cursor c = db.getAllDatas("tb_home", "home_icon_type", "local");
		assertEquals(10, c.getCount());
		c.close();
		assertTrue(current(shell) instanceof HomeFragment);
		String seen = texts(shell.getWindow().getDecorView());
		assertTrue(seen, seen.contains("充值") && seen.contains("出行优惠"));
	}

	/** 以后启动：闪屏检查版本，有新版弹出更新窗；“取消”继续（系统参数存下、新消息标记）到主界面 */
	@Test
	public void splashUpdateCancelGoesOn() {
		// A backend version above the app's makes the splash offer an update; the finally block
		// resets it to 1.
		backend.version = 2;
		try {
			// firstStart() goes through the guide first, so the splash() that follows reaches
			// StartActivity.
			firstStart();
			StartActivity start = splash();
			waitFor(() -> start.popupWindow != null && start.popupWindow.isShowing());
			String seen = texts(start.popupWindow.getContentView());
			assertTrue(seen, seen.contains("1.修复已知问题") && seen.contains("取消") && seen.contains("下载"));
			// btn_left is the cancel button. Cancelling must still let the splash finish its work
			// and move on.
			start.popupWindow.getContentView().findViewById(R.id.btn_left).performClick();
			HcxTabMainActivity shell = next(start, HcxTabMainActivity.class);
			assertTrue(current(shell) instanceof HomeFragment);
			SysConfigDao dao = new SysConfigDao(shell);
			// The parameters were stored even though the update was declined. sysMsgNotify "1" set
			// IS_NewMessage, and with no stored credentials the app is not logged in.
			assertEquals("images/start.png", dao.getVersion("appStartPictureURL"));
			assertEquals("1", dao.getVersion("sysMsgNotify"));
			assertTrue(MyApplication.IS_NewMessage);
			assertFalse(MyApplication.IS_LOGIN);
		} finally {
			backend.version = 1;
		}
	}

	/** “下载”打开下载地址，闪屏停住；同一天再启动不再检查版本 */
	@Test
	public void updateDownloadAndOncePerDay() {
		backend.version = 2;
		try {
			firstStart();
			StartActivity start = splash();
			waitFor(() -> start.popupWindow != null && start.popupWindow.isShowing());
			// btn_right is the download button. It opens the server base plus "images/app.apk" in
			// a VIEW intent and closes the popup.
			start.popupWindow.getContentView().findViewById(R.id.btn_right).performClick();
			Intent view = shadowOf(start).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://127.0.0.1:" + backend.port() + "/images/app.apk", view.getDataString());
			assertFalse(start.popupWindow.isShowing());
			// After 2 simulated seconds nothing else has started, so the splash stays put after a
			// download.
			idle(2000);
			assertNull(shadowOf(start).getNextStartedActivity());
			// 连按两次返回：回到桌面，闪屏关闭
			start.onBackPressed();
			start.onBackPressed();
			assertTrue(shadowOf(start).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
			assertTrue(start.isFinishing());
			// Same day, version still 2: no popup is created and the splash goes straight to the
			// shell.
			StartActivity again = splash();
			next(again, HcxTabMainActivity.class);
			assertTrue(again.popupWindow == null);
			// 昨天检查过：今天不查，也不把今天记作检查过（明天要查）
			String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
			SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("hcx", 0);
			sp.edit().putString("lastTime", yesterday).commit();
			// Reaching the shell with backend.version still 2 shows that no update popup held the
			// splash.
			next(splash(), HcxTabMainActivity.class);
			assertEquals(yesterday, sp.getString("lastTime", ""));
		} finally {
			backend.version = 1;
		}
	}

	/** 系统参数：未变的 sysMsgNotify 不置新消息，变大则置；启动图取自存下的配置 */
	@Test
	public void sysParamsNewMessageAndStartPicture() {
		launchToShell();
		// The flag is cleared by hand so only this splash run could set it again; with
		// sysMsgNotify unchanged at "1" it stays false.
		MyApplication.IS_NewMessage = false;
		StartActivity start = splash();
		next(start, HcxTabMainActivity.class);
		assertFalse(MyApplication.IS_NewMessage);
		final ImageView image = (ImageView) start.findViewById(R.id.image);
		// The start image loads asynchronously from the stored appStartPictureURL, so the test
		// waits for a drawable.
		waitFor(() -> image.getDrawable() != null);
		// Raising sysMsgNotify to "2" must set IS_NewMessage on the next splash; the finally block
		// restores "1".
		backend.sysparms.put("sysMsgNotify", "2");
		try {
			next(splash(), HcxTabMainActivity.class);
			assertTrue(MyApplication.IS_NewMessage);
		} finally {
			backend.sysparms.put("sysMsgNotify", "1");
		}
	}

	/** 自动登录：存下的账号登录成功后到主界面；密码被拒仍到主界面、未登录；NotSZTUserActivity 显示绑定手机号 */
	@Test
	public void autoLoginAndRefused() {
		// With a wrong password the login is refused: no login, and the session stays empty.
		launchLoggedIn("13800138000", "bad");
		assertFalse(MyApplication.IS_LOGIN);
		assertEquals("", SyncHttpClient.SESSION);
		// A later splash with the same refused password still reaches the shell, logged out.
		next(splash(), HcxTabMainActivity.class);
		assertFalse(MyApplication.IS_LOGIN);
		// Only the stored password is replaced; the phone key is kept, so the next splash logs in
		// with the right pair.
		RuntimeEnvironment.getApplication().getSharedPreferences("hcx", 0).edit()
				.putString("buaondslsdaofjdsjfsda", saved("123456")).commit();
		next(splash(), HcxTabMainActivity.class);
		assertTrue(MyApplication.IS_LOGIN);
		assertTrue(MyApplication.IS_SZT);
		assertFalse(SyncHttpClient.SESSION.isEmpty());
		// The page's title shows the bound phone taken from the logged-in user.
		NotSZTUserActivity page = Robolectric.buildActivity(NotSZTUserActivity.class).setup().get();
		assertEquals("13800138000", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
	}

	/** 连接失败：提示“网络连接失败”，确定后到主界面 */
	@Test
	public void splashConnectionFailed() {
		firstStart();
		// Port 1 on loopback has no server in the test, so every splash request fails to connect.
		useServer("http://127.0.0.1:1/");
		StartActivity start = splash();
		waitFor(() -> popup(start) != null && popup(start).isShowing()
				&& texts(popup(start).getContentView()).contains("网络连接失败"));
		// The splash waits on the failure popup and starts nothing until OK is pressed.
		assertNull(shadowOf(start).getNextStartedActivity());
		popup(start).getContentView().findViewById(R.id.btn_ok).performClick();
		next(start, HcxTabMainActivity.class);
	}

	/** 装有旧版包：提示卸载；“以旧换新”打开卸载，卸载后继续到主界面；“取消”提示手动卸载 */
	@Test
	public void legacyPackageDialog() {
		firstStart();
		// Installing a package with the legacy name into the shadow package manager makes the
		// splash show its AlertDialog.
		PackageInfo legacy = new PackageInfo();
		legacy.packageName = "com.nationz.phone";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(legacy);
		StartActivity start = splash();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs the work the button click posted, including the start of the uninstall
		// activity.
		idle(0);
		Intent delete = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.nationz.phone", delete.getDataString());
		// 卸载完成，卸载界面回的是 RESULT_CANCELED
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.nationz.phone");
		// The package is already gone when the result arrives, so the splash shows no toast and
		// continues to the shell.
		shadowOf(start).receiveResult(delete, Activity.RESULT_CANCELED, null);
		assertNull(ShadowToast.getTextOfLatestToast());
		next(start, HcxTabMainActivity.class);

		// The package is reinstalled to check the negative button: a toast and no started
		// activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(legacy);
		StartActivity other = splash();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals("需要手动卸载低版本惠出行后才可使惠出行V4.0.3生效哦！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(other).getNextStartedActivity());
		// 3 秒后的 System.exit 不让它跑：本测试到此为止
	}

	/** 主界面：单选栏切换四个标签（清空返回栈、选中文字白色），优惠和生活角标，双击返回退出（回桌面、结束进程） */
	@Test
	public void shellTabsBadgesAndDoubleBack() {
		HcxTabMainActivity shell = launchToShell();
		AdapterView<?> grid = (AdapterView<?>) shell.findViewById(R.id.dragGridView);
		waitFor(() -> grid.getCount() > 0);
		// Finds the grid position whose item id is 10; clicking it pushes HcxHomeMoreFragment onto
		// the back stack, making the count 1.
		int more = -1;
		for (int i = 0; i < grid.getCount(); i++)
			if (grid.getItemIdAtPosition(i) == 10)
				more = i;
		grid.performItemClick(grid.getChildAt(more), more, 10);
		assertTrue(current(shell) instanceof HcxHomeMoreFragment);
		assertEquals(1, shell.getSupportFragmentManager().getBackStackEntryCount());

		// A tab click clears that back stack. Each radio_buttonN matches the static radiobtnN+1,
		// so selecting tab 1 turns radiobtn2 white and the others grey.
		shell.findViewById(R.id.radio_button1).performClick();
		assertEquals(0, shell.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(current(shell) instanceof HcxPreferFragment);
		int white = shell.getResources().getColor(R.color.white);
		int grey = shell.getResources().getColor(R.color.select_text);
		assertEquals(white, HcxTabMainActivity.radiobtn2.getCurrentTextColor());
		assertEquals(grey, HcxTabMainActivity.radiobtn1.getCurrentTextColor());
		// The offer and life badges show up after asynchronous work, so each one is awaited.
		waitFor(() -> HcxTabMainActivity.tv_perfertip.getVisibility() == View.VISIBLE);

		shell.findViewById(R.id.radio_button2).performClick();
		assertTrue(current(shell) instanceof HcxLifeFragment);
		assertEquals(white, HcxTabMainActivity.radiobtn3.getCurrentTextColor());
		waitFor(() -> HcxTabMainActivity.tv_lifetip.getVisibility() == View.VISIBLE);

		shell.findViewById(R.id.radio_button3).performClick();
		assertTrue(current(shell) instanceof HcxMyCountFragment);
		assertEquals(white, HcxTabMainActivity.radiobtn4.getCurrentTextColor());
		assertEquals(grey, HcxTabMainActivity.radiobtn3.getCurrentTextColor());

		shell.findViewById(R.id.radio_button0).performClick();
		assertTrue(current(shell) instanceof HomeFragment);
		// The first back press only shows a toast; the second press leaves the app.
		shell.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// IS_LOGIN is set just before the second press so the test can see the exit clear it.
		MyApplication.IS_LOGIN = true;
		shell.onBackPressed();
		assertFalse(MyApplication.IS_LOGIN);
		assertTrue(shadowOf(shell).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(shell.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}

	/** WebViewActivity2 启动后显示标题并加载地址 */
	@Test
	public void webViewActivity2Opens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class);
		Bundle b = new Bundle();
		// The page reads the URL from extra "101" and the title from extra "102".
		b.putString("101", "http://127.0.0.1:" + backend.port() + "/cftPay/1");
		b.putString("102", "说明");
		intent.putExtras(b);
		WebViewActivity2 page = Robolectric.buildActivity(WebViewActivity2.class, intent).setup().get();
		assertEquals("说明", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		assertEquals("http://127.0.0.1:" + backend.port() + "/cftPay/1",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// JS 接口只给本应用服务器的页面
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertSame(page, shadowOf(web).getJavascriptInterface("android"));
		// shouldOverrideUrlLoading is called directly to simulate navigation. An outside host
		// removes the "android" interface, and a backend URL adds it back.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://outside.example/");
		assertNull(shadowOf(web).getJavascriptInterface("android"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:" + backend.port() + "/cftPay/2");
		assertSame(page, shadowOf(web).getJavascriptInterface("android"));
	}

	/** 一次以后的启动：启动页 → 闪屏 */
	private static StartActivity splash() {
		// Every launch after the first goes through WelcomeActivity, which forwards to the splash
		// because first_time is already false.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return next(welcome, StartActivity.class);
	}

	private static void idle(long ms) {
		// Runs the main-looper tasks due within the next ms milliseconds; idle(0) runs only those
		// already due.
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** BaseActivity 的提示窗（“确定”一个按钮） */
	private static PopupWindow popup(BaseActivity activity) {
		try {
			// The field is private to BaseActivity, so reflection is the only way to read it; any
			// lookup failure becomes an AssertionError so the test fails plainly.
			Field f = BaseActivity.class.getDeclaredField("popupWindow");
			f.setAccessible(true);
			return (PopupWindow) f.get(activity);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
