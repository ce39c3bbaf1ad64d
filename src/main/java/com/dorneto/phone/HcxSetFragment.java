package com.dorneto.phone;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.util.Util;

/**
 * 设置界面
 * 
 */
public class HcxSetFragment extends BaseFragment{

	private PopupWindow popupWindow;
	// 声明组件
	private ListView lv_setting1;
	private ListView lv_setting2;
	private ListView lv_setting3;
	private ImageButton bt_left;

	// 列表项文字
	private String[] names1 = { "密码管理", };
	private String[] names2 = { "意见反馈", "关于惠出行" };
	private String[] names3 = { "官方网站", "客服电话" };

	// 列表项图片
	private int[] images1 = { R.drawable.icon_settings_tpassword,};
	private int[] images2 = { R.drawable.icon_settings_tsuggestion,
			R.drawable.icon_settings_tabouthcx };
	private int[] images3 = { R.drawable.icon_settings_tnetwork,
			R.drawable.icon_settings_tel };
	/**
	 * Parallel to names3 and shown as the second line of each row. Index 0 goes with the website
	 * row and 1 with the phone row.
	 */
	private String[] infos = { "http://www.company.example",
		"400-000-0000"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_setting, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bt_left = (ImageButton) view.findViewById(R.id.left);
		lv_setting1 = (ListView) view.findViewById(R.id.setting_lv1);
		lv_setting2 = (ListView) view.findViewById(R.id.setting_lv2);
		lv_setting3 = (ListView) view.findViewById(R.id.setting_lv3);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MySetAdapter myAdapter1 = new MySetAdapter(getActivity(), names1,
				images1,null);
		lv_setting1.setAdapter(myAdapter1);

		MySetAdapter myAdapter2 = new MySetAdapter(getActivity(), names2,
				images2,null);
		lv_setting2.setAdapter(myAdapter2);

		MySetAdapter myAdapter3 = new MySetAdapter(getActivity(), names3,
				images3,infos);
		lv_setting3.setAdapter(myAdapter3);

		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				// Returns to the fragment that opened the settings page.
				fragmentManager.popBackStack();
			}
		});

		lv_setting3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of names3: 0 is the website and 1 is the phone
				// number. Reordering the array means changing these branches too.
				if (position == 0) {
					 url();
				} else if (position == 1) {
					call();
				}
			}
		});
		
		lv_setting2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow names2. Feedback needs a logged-in user, so without login the
				// login page opens instead.
				if (position == 0) {
					if (!app.IS_LOGIN){
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						transaction.replace(R.id.main_realcontent,
								hcxLoginFragment, "hcxLoginFragment");
						transaction.addToBackStack(null);
						transaction.commit();
					}else {
						
						UserFeedFragment userFeedFragment = new UserFeedFragment();
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						transaction.replace(R.id.main_realcontent,
								userFeedFragment, "userFeedFragment");
						transaction.addToBackStack(null);
						transaction.commit();
					}
				} else if (position == 1) {
					HcxAboutFragment hcxAboutFragment = new HcxAboutFragment();
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					transaction.replace(R.id.main_realcontent, hcxAboutFragment,
							"hcxAboutFragment");
					transaction.addToBackStack(null);
					transaction.commit();
				}
				
			}
			
		});

		lv_setting1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing the password also needs login, otherwise the login page opens.
				if (position == 0) {
					if (!app.IS_LOGIN){
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						transaction.replace(R.id.main_realcontent,
								hcxLoginFragment, "hcxLoginFragment");
						transaction.addToBackStack(null);
						transaction.commit();
					}else {
						
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						HcxChangePassFragment hcxChangePassFragment = new HcxChangePassFragment();
						transaction.replace(R.id.main_realcontent,
								hcxChangePassFragment, "hcxChangePassFragment");
						transaction.addToBackStack(null);
						transaction.commit();
					}
				}
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(String response, int code) throws Exception {

	}
	public void url (){
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_doubleshow, null);
		Button btn_left = (Button) view.findViewById(R.id.btn_left);
		Button btn_right = (Button) view.findViewById(R.id.btn_right);
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_msg.setText("需要打开网站?");
		btn_left.setText("取消");
		btn_right.setText("打开");
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String siteUrl = "http://www.company.example";
				if (siteUrl != null && siteUrl.length() > 0) {
					if (!siteUrl.startsWith("http://"))
						siteUrl = "http://" + siteUrl;
					Uri appUrl = Uri.parse(siteUrl);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(appUrl);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "网址错误", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		show(view);
	}

	public void call() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_doubleshow, null);
		Button btn_left = (Button) view.findViewById(R.id.btn_left);
		Button btn_right = (Button) view.findViewById(R.id.btn_right);
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_msg.setText("需要拨打电话?");
		btn_left.setText("取消");
		btn_right.setText("拨打");
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. The user still
				// places the call, so no call permission is needed.
				Intent intent = new Intent("android.intent.action.DIAL");

				intent.setData(Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		show(view);
	}

	/**
	 * Each call replaces the popupWindow field, and the buttons dismiss whatever that field holds,
	 * so only the latest popup is closed by them.
	 */
	public void show(View view) {
		popupWindow = new PopupWindow(getActivity());
		popupWindow.setContentView(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		// Focusable, so Back and key events go to the popup rather than the fragment underneath.
		popupWindow.setFocusable(true);
		// 0xffffff has alpha 0, so the full-screen background is transparent. A background is set
		// so the popup handles Back and touch dismissal.
		ColorDrawable dw = new ColorDrawable(0xffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

}
