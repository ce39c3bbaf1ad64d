/*
 * Shows the account screen: a header that switches between logged-in and logged-out views, three
 * tappable lists and a settings button, each opening another fragment in the shared content
 * container. onActivityCreated builds the lists. It requests the balance (code 101) when logged
 * in, and requests the avatar (104) when no local image file decodes. It also wires every click
 * handler. Responses return through onSuccess keyed by the same codes: 101 refreshes the balance
 * adapter, 104 loads the avatar through the image loader, and 10003 compares versions and may open
 * the popup built by update() and shown by show().
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.bean.Version;
import com.galdelin.htx.response.Res_UserIcon;
import com.galdelin.htx.response.Res_Version;
import com.galdelin.htx.response.Res_Ye;
import com.galdelin.htx.widget.CircleImageView;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 个人中心
 */
@SuppressWarnings("deprecation")
public class HcxMyCountFragment extends BaseFragment {

	/** 版本信息值 **/
	private Version rv;
	/**
	 * Replaced by each show() call; the update dialog's two buttons dismiss whichever window that
	 * call stored here.
	 */
	private PopupWindow popupWindow;

	private TextView tv_person_name,tv_person_phone; // 姓名，账号
	private CircleImageView civ_person_head;
	private ImageButton ib_arrow_seek, btn_set;
	private Button btn_login; 
	private RelativeLayout login_view,unlogin_view;
	
	private ListView lv_person_info_more1, lv_person_info_more2,
			lv_person_info_more3;

	private LinearLayout bg_view;
	private RelativeLayout lv_view;

	/**
	 * Set in onActivityCreated: toX is half the display width (540 on a 1080-pixel-wide screen),
	 * and toY is the name view's height minus the background view's height.
	 */
	float toX, toY, backX, backY; // 动画的位置
	int headLogoWidth; // 头像的宽度

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onActivityCreated before the 104 request is sent, so the avatar response finds
	 * these options already set.
	 */
	private DisplayImageOptions options;
	private String iconUrl;
	/**
	 * Reloaded from shared preferences at the start of every onRequest call, so a login made since
	 * the last request is picked up.
	 */
	private String userId;

	// listview 设置 adapter
	private int[] images1 = new int[] {
			R.drawable.icon_person_ye, R.drawable.icon_person_cz,
			R.drawable.icon_person_consume, R.drawable.icon_person_query,
			R.drawable.icon_person_news, R.drawable.icon_person_update, };

	private int[] images2 = new int[] {
			R.drawable.icon_person_news,
			R.drawable.icon_person_update };

	private int[] images3 = new int[] { R.drawable.icon_person_update, };

	/**
	 * Created in onCreate and fed the balance only by the 101 success handler, which re-attaches
	 * it to the first list in place of the adapter that onActivityCreated puts there first.
	 */
	MycountSimpleAdapter1 myadapter1 ;

	private String[] names1 = new String[] {
			"账户余额", "充值记录", "消费记录", "账单查询", };

	private String[] names2 = new String[] { "消息中心", };

	private String[] names3 = new String[] { "检查更新", };

	/**
	 * Stays "" until a 101 response parses; a parse failure resets it to "" so the adapter never
	 * gets a stale value.
	 */
	private String money = "" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
		// Created before any view exists so that a 101 response always has an adapter to update.
		myadapter1 = new MycountSimpleAdapter1(getActivity(), names1, images1,money);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so it is not attached here; the fragment manager adds the
		// returned view to the container.
		return inflater.inflate(R.layout.hcx_mycount, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv_person_name = (TextView) view.findViewById(R.id.person_name);
		tv_person_phone = (TextView) view.findViewById(R.id.person_phone);
		
		civ_person_head = (CircleImageView) view.findViewById(R.id.header_logo);
		ib_arrow_seek = (ImageButton) view.findViewById(R.id.arrow_seekinfo);
		lv_person_info_more1 = (ListView) view
				.findViewById(R.id.lv_person_info_more1);
		lv_person_info_more2 = (ListView) view
				.findViewById(R.id.lv_person_info_more2);
		lv_person_info_more3 = (ListView) view
				.findViewById(R.id.lv_person_info_more3);
		bg_view = (LinearLayout) view.findViewById(R.id.mycount_bg_view);
		lv_view = (RelativeLayout) view.findViewById(R.id.listview_view);

		btn_set = (ImageButton) view.findViewById(R.id.set);
		btn_login = (Button) view.findViewById(R.id.logorreg);

		login_view = (RelativeLayout) view.findViewById(R.id.login_view);
		unlogin_view = (RelativeLayout) view.findViewById(R.id.unlogin_view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this fragment, for example after popping back from the login
		// screen, so the header follows the current login flag.
		if (!app.IS_LOGIN) {
			unlogin_view.setVisibility(View.VISIBLE);
			login_view.setVisibility(View.GONE);
		} else {
			unlogin_view.setVisibility(View.GONE);
			login_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The balance is requested only for a logged-in user; any exception is printed so the rest
		// of the setup still runs.
		if(app.IS_LOGIN==true){
			// 请求获得余额 101
			try {
				onRequest(101);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 设置 头像
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_person_unlogo) // 设置下载过程中的图片
				.showImageForEmptyUri(R.drawable.head_person_unlogo) // 设置图片路径为空时显示图片
				.showImageOnFail(R.drawable.head_person_unlogo) // 设置图片下载或解码过程中有异常时显示图片
				.cacheInMemory(true) // 设置是否将图片加入内存缓存中
				.cacheOnDisk(true) // 设置是否将图片保存在硬盘中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// decodeFile returns null when the file is missing or cannot be decoded, and that case
		// falls through to the server avatar request 104.
		Bitmap bt = BitmapFactory.decodeFile("/sdcard/myHead/head.jpg");// 从Sd中找头像，转换成Bitmap
		if (bt != null) {
			@SuppressWarnings("deprecation")
			Drawable drawable = new BitmapDrawable(bt);// 转换成drawable
			civ_person_head.setImageDrawable(drawable);
		} else {
			try {
				onRequest(104);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Lists two and three show no balance, so they get a null money value.
		MycountSimpleAdapter1 myadapter3 = new MycountSimpleAdapter1(getActivity(), names3, images3, null);
		lv_person_info_more3.setAdapter(myadapter3);
		MycountSimpleAdapter1 myadapter2 = new MycountSimpleAdapter1(getActivity(), names2, images2, null);
		lv_person_info_more2.setAdapter(myadapter2);

		MycountSimpleAdapter1 myadapter1;
		// Logged out passes null, so no balance is shown; logged in passes money, which is still
		// "" here unless a 101 response has already arrived.
		if (!app.IS_LOGIN) {
			 myadapter1 = new MycountSimpleAdapter1(getActivity(), names1, images1, null);
		} else {
			 myadapter1 = new MycountSimpleAdapter1(getActivity(), names1, images1, money);// 只有从后台获取余额才能改动money
		}
		lv_person_info_more1.setAdapter(myadapter1);

		
		// my center left animation
		headLogoWidth = civ_person_head.getWidth();
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// For a 1080-pixel-wide display, toX = 1080 / 2 = 540; the float cast keeps half pixels on
		// odd widths.
		toX = metric.widthPixels / (float) 2;
		toY = tv_person_name.getHeight() - bg_view.getHeight();
		backX = tv_person_name.getWidth();
		backY = tv_person_name.getHeight();
		
		// bg_view 弹入动画
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.popwin_bottomin);
		// Slides the background view in each time the fragment's activity is created.
		bg_view.startAnimation(animation);
		
		//设置
		tv_person_name.setText("惠出行用户");
		// The phone number comes from the "bindphone" preference; the name is a fixed text.
		tv_person_phone.setText(spUtil.getString("bindphone"));
		

		// 登录
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces the shared content container and adds the step to the back stack, so
				// Back returns to this screen; every navigation below follows the same pattern.
				HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
				FragmentManager manager = getFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.replace(R.id.main_realcontent, hcxLoginFragment,
						"hcxLoginFragment");
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		// 跳转到个人中心卡片信息
		login_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The card info fragment receives the value "toCardInfo" under the key "101" in
				// its arguments.
				bundle.putString("101", "toCardInfo");
				HcxCardInfoFragment hcxCardInfoFragment = new HcxCardInfoFragment();
				hcxCardInfoFragment.setArguments(bundle);

				FragmentManager manager = getFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.replace(R.id.main_realcontent, hcxCardInfoFragment,
						"hcxCardInfoFragment");
				ft.addToBackStack(null);
				ft.commit();
				
			}
		});

		ib_arrow_seek.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {

			}
		});
		// 列表1：
		lv_person_info_more1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each of the four positions applies the same rule: logged out opens login, logged
				// in with IS_SZT opens the matching screen, otherwise a notice dialog appears;
				// other positions do nothing.
				switch (position) {
				case 0:     //账户余额
					if(!app.IS_LOGIN){
						FragmentManager manager = getFragmentManager();
						FragmentTransaction ft = manager.beginTransaction();
						
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						ft.replace(R.id.main_realcontent, hcxLoginFragment,
								"hcxLoginFragment");
						ft.addToBackStack(null);
						ft.commit();
					}else{
						// A logged-in user without IS_SZT gets a dialog instead of navigation.
						if (app.IS_SZT) {
							FragmentManager manager = getFragmentManager();
							FragmentTransaction ft = manager.beginTransaction();
							HcxYeFragment hcxYeFragment = new HcxYeFragment();
							ft.replace(R.id.main_realcontent, hcxYeFragment,
									"hcxYeFragment");
							ft.addToBackStack(null);
							ft.commit();
						} else {
							mShowDialog("该功能暂时只对手机深圳通用户开放");
						}
					}
					break;
				case 1: //充值记录	
					
					if(!app.IS_LOGIN){
						FragmentManager manager = getFragmentManager();
						FragmentTransaction ft = manager.beginTransaction();
						
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						ft.replace(R.id.main_realcontent, hcxLoginFragment,
								"hcxLoginFragment");
						ft.addToBackStack(null);
						ft.commit();
					}else{
						if (app.IS_SZT) {
							FragmentManager manager = getFragmentManager();
							FragmentTransaction ft = manager.beginTransaction();
							HcxPayHistoryFragment hcxPayHistoryFragment = new HcxPayHistoryFragment();
							ft.replace(R.id.main_realcontent,
									hcxPayHistoryFragment,
									"hcxPayHistoryFragment");
							ft.addToBackStack(null);
							ft.commit();
						} else {
							mShowDialog("该功能暂时只对手机深圳通用户开放");
						}
					}
					break;
				case 2: //消费记录
					if(!app.IS_LOGIN){
						FragmentManager manager = getFragmentManager();
						FragmentTransaction ft = manager.beginTransaction();
						
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						ft.replace(R.id.main_realcontent, hcxLoginFragment,
								"hcxLoginFragment");
						ft.addToBackStack(null);
						ft.commit();
					}else{
						if (app.IS_SZT) {
							FragmentManager manager = getFragmentManager();
							FragmentTransaction ft = manager.beginTransaction();
							HcxConsumeRecordFragment hcxConsumeRecordFragment = new HcxConsumeRecordFragment();
							ft.replace(R.id.main_realcontent,
									hcxConsumeRecordFragment,
									"hcxConsumeRecordFragment");
							ft.addToBackStack(null);
							ft.commit();
						} else {
							mShowDialog("该功能暂时只对手机深圳通用户开放");
						}
					}
					break;

				case 3: // 账单查询
					
					if(!app.IS_LOGIN){
						FragmentManager manager = getFragmentManager();
						FragmentTransaction ft = manager.beginTransaction();
						
						HcxLoginFragment hcxLoginFragment = new HcxLoginFragment();
						ft.replace(R.id.main_realcontent, hcxLoginFragment,
								"hcxLoginFragment");
						ft.addToBackStack(null);
						ft.commit();
					}else{
						if (app.IS_SZT) {
							FragmentManager manager = getFragmentManager();
							FragmentTransaction ft = manager.beginTransaction();
							HcxPayOrderFragment hcxPayOrderFragment = new HcxPayOrderFragment();
							ft.replace(R.id.main_realcontent,
									hcxPayOrderFragment,
									"hcxPayOrderFragment");
							ft.addToBackStack(null);
							ft.commit();
						} else {
							mShowDialog("该功能暂时只对手机深圳通用户开放");
						}
					}
					break;
				default:
					break;
				}
			}
		});
		// 列表2：
		lv_person_info_more2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only position 0 reacts, matching the single entry in names2.
				switch (position) {
				case 0:
					// 消息中心
					FragmentManager manager = getFragmentManager();
					FragmentTransaction ft = manager.beginTransaction();
					HcxMessageFragment hcxMessageFragment = new HcxMessageFragment();
					ft.replace(R.id.main_realcontent, hcxMessageFragment,
							"hcxMessageFragment");
					ft.addToBackStack(null);
					ft.commit();
					break;
				default:
					break;
				}
			}
		});
		// 列表3：
		lv_person_info_more3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// 检查更新
					try {
						// The outcome arrives later through onSuccess or onFail with code 10003.
						onRequest(10003);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
		// 设置
		btn_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HcxSetFragment hcxSetFragment = new HcxSetFragment();
				FragmentManager manager = getFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.replace(R.id.main_realcontent, hcxSetFragment,
						"hcxSetFragment");
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		// 头像
		civ_person_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRequest(int code) throws Exception {
		super.onRequest(code);
		// Read on every request, including those that do not send it.
		userId = spUtil.getString("userid");
		switch (code) {
		case 101: // 获得用户余额
			get(Configuage.getBalance(), code);
			break;
		case 104: // 获得头像信息
			// Parameters are set before the post call; "_method" carries "put" alongside the user
			// id.
			addParameter("userId", userId);
			addParameter("_method", "put");
			postWhitoutPop(Configuage.getUserIcon(), code);
			break;
		case 10003: // 检查版本更新
			// The type parameter "00" is set before the version GET.
			addParameter("type", "00");
			get(Configuage.version(), code);
			break;
		}
	}

	@Override
	public void onFail(String str, int errorcode, int code) throws Exception {
		super.onFail(str, errorcode, code);
		// Only the version check shows a toast and calls onError; failed 101 and 104 requests are
		// handled only by super.
		switch (code) {
		case 10003:
			Toast.makeText(getActivity(), "网络异常,请稍后再试!",
					Toast.LENGTH_SHORT).show();
			onError(str, code);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String str, int code) throws Exception {
		switch (code) {
		case 101:// 获得用户余额
			// Reset first so a failed parse below cannot leave an older balance on screen.
			money = "" ;
			try {
				Res_Ye resYe = JSONUtil.fromJson(str, Res_Ye.class);
				money = resYe.getResult().getBalance();
			} catch (Exception e) {
				e.printStackTrace();
				money = "" ;
			}

			// Pushes the new balance into the field adapter, notifies it and sets it on the first
			// list again.
			myadapter1.setMoneynum(money);
			myadapter1.notifyDataSetChanged();
			lv_person_info_more1.setAdapter(myadapter1);// 在这里从后台获取余额，重新设置adapter

			break;
		case 104:// 获得用户头像信息
			Res_UserIcon resUserIcon = JSONUtil.fromJson(str,
					Res_UserIcon.class);
			// The icon path from the response is turned into a full image address by
			// Configuage.getImage.
			iconUrl = resUserIcon.getResult().getIconUrl();
			String url = Configuage.getImage(iconUrl);
			Log.v("url=====>", url);

			// The loader is initialised with default settings on every avatar response, just
			// before it displays the image with the options built in onActivityCreated.
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getActivity()));
			imageLoader.displayImage(Configuage.getImage(iconUrl),
					civ_person_head, options);

			break;
			
		case 10003: // 检查版本更新
			Res_Version resVersion = JSONUtil.fromJson(str, Res_Version.class);
			rv = resVersion.getResult();
			// Server version 12 against installed 12 shows the up-to-date dialog; server 13
			// against installed 12 opens the update popup.
			if (rv.getVersion() <= Util.getAppVersionCode(getActivity())) {
				mShowDialog("您用的是最新版本");
			} else {
				update();
			}
			break;
		}
	}
	
	
	// 升级
		public void update() {
			LayoutInflater layoutinflate = LayoutInflater.from(getActivity());
			View layout = layoutinflate.inflate(R.layout.dialog_doubleshow, null);

			Button btn_left = (Button) layout.findViewById(R.id.btn_left);
			Button btn_right = (Button) layout.findViewById(R.id.btn_right);

			TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
			
			// rv must already hold the result of a successful 10003 response; its remark becomes
			// the dialog message.
			tv_msg.setText(rv.getRemark());
			
			btn_left.setText("取消");
			btn_right.setText("下载");
			
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String appdownurl = rv.getDownloadurl();
					if(appdownurl != null && appdownurl.length() > 0){
						if(!appdownurl.startsWith("http://") && !appdownurl.startsWith("https://")){
							appdownurl = "http://"+appdownurl;
						}
						Uri appUrl = Uri.parse(appdownurl);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(appUrl);
						startActivity(intent);
					}else{
						Toast.makeText(getActivity(), "地址错误!",Toast.LENGTH_SHORT).show();
					}
					// The popup closes after either branch, whether or not a download started.
					popupWindow.dismiss();
				}
			});

			show(layout);
		}

		// 显示layout
		public void show(View layout) {
			// A new window is built on each call and stored in popupWindow for the buttons'
			// dismiss calls.
			popupWindow = new PopupWindow(getActivity());
			popupWindow.setContentView(layout);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// Outside touches do not close it; the buttons are the intended way out, and focus
			// lets the popup receive key input.
			popupWindow.setOutsideTouchable(false); // 触摸popupwindow外部，popupwindow不消失
			popupWindow.setFocusable(true); // 设置popupwindow可聚焦
			ColorDrawable dw = new ColorDrawable(0xffffff); // 透明背景
			popupWindow.setBackgroundDrawable(dw);
			// 在指定位置显示该popupwindow
			popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			// Applies the settings once the window is showing.
			popupWindow.update(); // 更新popupwindow
		}

}
