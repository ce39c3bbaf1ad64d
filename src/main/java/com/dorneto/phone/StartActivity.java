/*
 * Runs the launch sequence. It records the screen size, stops early to offer uninstalling an older
 * package if one is installed, registers for push if not yet bound, and counts launches. When the
 * handler passed to firstLoad gets a message, requests run as a chain through onRequest and
 * onSuccess: 10003 (version check, at most once per elapsed day) leads to 10000 (system
 * parameters), which leads to 10001 (auto-login) or straight to HcxTabMainActivity. A newer server
 * version breaks the chain with an update popup whose buttons resume it or open the download link.
 */
package com.dorneto.phone;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.galdelin.htx.base.BaseActivity;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.base.MyApplication;
import com.galdelin.htx.bean.Version;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.htx.response.Res_Account;
import com.galdelin.htx.response.Res_Version;
import com.galdelin.util.PushUtils;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.galdelin.util.mobile.json.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class StartActivity extends BaseActivity {

	private DisplayMetrics dm;
	ImageView image;
	SharedPreferences preferences;
	/**
	 * Filled from stored preferences in initData; request 10001 sends them and saves them back on
	 * success.
	 */
	String phone = "";
	String pass = "";
	String type = "";
	TelephonyManager telephonyManager;
	String phoneModel = Build.MODEL;
	String SystemRelease = Build.VERSION.RELEASE;
	String imei;
	private String currentTime = "";// 当前时间
	private String lastTime = "";// 最后一次更新时间
	PopupWindow popupWindow;
	/**
	 * Version result of request 10003, kept so the update popup and its download button can read
	 * the remark and URL.
	 */
	Version rv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.start);
		// The fallback "0000-00-00" still parses under the lenient SimpleDateFormat, to a date far
		// in the past, so a first run always checks for updates.
		lastTime = spUtil.getString("lastTime", "0000-00-00");
		currentTime = Util.getNowDay2();
		tag = Util.getClassName();

		// 获取设置屏幕分辩率,修改配置
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		MyApplication.hei = dm.heightPixels;
		MyApplication.wid = dm.widthPixels;

		// While the older package is installed, only the uninstall dialog is shown and no requests
		// start; onActivityResult re-checks and resumes from there.
		if (checkApp("com.nationz.phone")) {
			showAppDialog();
		} else {
			popStartDialog("初始化...");
			firstLoad(StartActivity.this, handler);
		}

		// Push registration runs only while no binding exists, so later launches skip it.
		if (!PushUtils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					0,
					PushUtils.getMetaValue(this, "api_key"));
		}

		// 获取用手机IMEI号码
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
		// Launch counter in its own preferences file "count", increased by one on every onCreate.
		int count = preferences.getInt("count", 0);
		// 记录程序运行次数
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
		editor.putInt("count", ++count);
		// 提交修改
		editor.commit();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Any message starts the chain at 10003, whatever its what value; the handler
				// itself carries no other logic.
				onRequest(10003);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/***
	 * 上传用户手机信息
	 */
	public void sendInfo() {
		addParameter("IMEI", imei);
		addParameter("item", phoneModel);
		addParameter("system", "Android" + SystemRelease);
		addParameter("version", Util.getAppVersionName(this));
		// Uses clickid 888, which onSuccess does not handle, so the reply is dropped.
		postWhitoutPop(Configuage.userInfo(), 888);
	}

	private void showAppDialog() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage(
						"\t\t\t尊敬的惠出行用户，由于新版惠出行App内部系统参数进行了升级更新，所以需要您将低版本App卸载后才可运行新版App。\r\n"
								+ "\t\t\t点击“以旧换新”马上处理").setPositiveButton("以旧换新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String apkName = "com.nationz.phone";
								Uri uri = Uri.fromParts("package", apkName, null);
								Intent intent = new Intent(Intent.ACTION_DELETE, uri);
								// Opens the system uninstall screen; its return lands in
								// onActivityResult with request code 1.
								startActivityForResult(intent, 1);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sTShort("需要手动卸载低版本惠出行后才可使惠出行V4.0.3生效哦！");
						exit();
					}
				}).setCancelable(false).create().show();
	}

	/**
	 * 软件直接退出
	 */
	private void exit() {
		// The 3000 ms delay keeps the activity alive while the toast is showing, then finishes it
		// and ends the process.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				System.exit(0);
			}
		}, 3000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("xxx", "resultCode:" + resultCode);
		// 卸载界面不回 RESULT_OK：以旧版包是否还在为准
		if(checkApp("com.nationz.phone")){
			sTShort("需要手动卸载低版本惠出行后才可使惠出行V4.0.3生效哦！");
			exit();
		}else{
			popDialog("初始化...");
			firstLoad(StartActivity.this, handler);
		}
	}

	private boolean checkApp(String packagename) {
		boolean flag = false;
		if (!TextUtils.isEmpty(packagename)) {
			try {
				// getApplicationInfo throws when the package is unknown, leaving flag false;
				// GET_UNINSTALLED_PACKAGES also counts packages removed with data kept. A null or
				// empty name returns false without a lookup.
				this.getPackageManager().getApplicationInfo(packagename,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				flag = true;
			} catch (Exception e) {
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onRequest(int clickid) throws Exception {
		super.onRequest(clickid);
		switch (clickid) {
			// 10000 is also the fallback for a skipped or up-to-date version check and for the
			// update popup's cancel button.
			case 10000:// 系统参数
				getWhitoutPop(Configuage.sysparmsConfig(), clickid);
				break;
			case 10001:// 自动登录
				addParameter("pwd", pass);// 存下的已是加密后的密码
				addParameter("type", "login");
				postWhitoutPop(Configuage.registerOrLogin(phone), clickid);
				break;
			case 10002:
				getWhitoutPop(Configuage.isSzt(phone), clickid);
				break;
			case 10003:// 检查更新
				// 如果距最后一次检查更新已超过一天，则检查更新，否则，直接加载基本资料
				if (daysBetween(lastTime, currentTime) > 1) {
					addParameter("type", "00");
					getWhitoutPop(Configuage.version(), clickid);
					// The date is saved when the request is sent, not on success, so a failed
					// check still waits out the interval.
					spUtil.saveString("lastTime",currentTime);
				} else {
					onRequest(10000);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns whole days from last to cur; negative when cur is earlier.
	 */
	public static int daysBetween(String last, String cur) throws ParseException {
		long between_days = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = sdf.parse(last);
			Date date2 = sdf.parse(cur);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date1);
			long time1 = cal.getTimeInMillis();
			cal.setTime(date2);
			long time2 = cal.getTimeInMillis();
			// Integer division drops partial days, so 47 hours apart gives 1.
			between_days = (time2 - time1) / (1000 * 3600 * 24);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		// A day count outside int range makes parseInt throw NumberFormatException, which the
		// method does not catch.
		return Integer.parseInt(String.valueOf(between_days));
	}

	@Override
	public void onRight(View v) {
	}

	@Override
	public void initView() {
		image = (ImageView) findViewById(R.id.image);
	}

	@Override
	public void initData() {
		// These preference keys must match the ones written in the 10001 success branch.
		phone = spUtil.getString("dguaognjdFDAOSGIJU", "");
		pass = spUtil.getString("buaondslsdaofjdsjfsda", "");

		String imageurl = new SysConfigDao(StartActivity.this)
				.getVersion("appStartPictureURL");
		if (StringUtils.isNotBlank(imageurl))
			imageUtil.getNetPic(image, Configuage.getImage(imageurl));
	}

	@Override
	public void initListener() {
	}

	/***
	 * 成功
	 */
	@Override
	public void onSuccess(String str, int clickid) throws Exception {
		switch (clickid) {
			case 10000:
				// Stores the returned parameters first, so the following getVersion and isChange
				// calls read the fresh values.
				SysConfigDao sysConfigDao = new SysConfigDao(StartActivity.this);
				sysConfigDao.updateSysConfig(str);
				String imageurl = new SysConfigDao(StartActivity.this).getVersion("appStartPictureURL");
				if (StringUtils.isNotBlank(imageurl))
					imageUtil.getNetPic(image, Configuage.getImage(imageurl));
				// 检查更新消息
				if (new SysConfigDao(this).isChange("sysMsgNotify")) {
					app.IS_NewMessage = true;
				}
				// Auto-login defaults to on when the flag was never saved; it also needs both
				// stored phone and password to be non-blank.
				boolean isAuto = spUtil.getBoolean("ugvdsoanvdfsdalk;", true);
				if (isAuto && StringUtils.isNotBlank(phone)&& StringUtils.isNotBlank(pass)) {
					onRequest(10001);
				} else {
					popDialogDismiss();
					sA(HcxTabMainActivity.class, true);
				}
				break;
			case 10001:
				// On successful login, credentials and the session are saved, and the session is
				// placed in SyncHttpClient.SESSION and the app state for later requests.
				Res_Account resAccount = JSONUtil.fromJson(str, Res_Account.class);
				spUtil.saveBoolean("ugvdsoanvdalk;", true);
				spUtil.saveString("dguaognjdFDAOSGIJU", phone);
				spUtil.saveString("buaondslsdaofjdsjfsda", pass);
				spUtil.saveBoolean("ugvdsoanvdfsdalk;", true);
				spUtil.saveString("fdlfosdafldsjfos", resAccount.getResult().getSession());
				app.IS_LOGIN = true;
				app.IS_SZT = resAccount.getResult().isSjszt();
				SyncHttpClient.SESSION= resAccount.getResult().getSession();
				app.setUserInfo(resAccount.getResult());
				sA(HcxTabMainActivity.class, true);
				break;
			case 10002:
				app.IS_SZT = true;
				popDialogDismiss();
				sA(HcxTabMainActivity.class, true);
				break;
			case 10003:
				Res_Version resVersion = JSONUtil.fromJson(str, Res_Version.class);
				rv = resVersion.getResult();
				// A server version code above the installed one shows the popup and pauses the
				// chain; equal or lower continues with 10000.
				if (rv.getVersion() > Util.getAppVersionCode(StartActivity.this)) {
					popDialogDismiss();
					update();
				}else{
					onRequest(10000);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onUnSuccess(String str, int clickid) throws Exception {
		// Any server-side failure, at any step of the chain, skips the remaining steps and opens
		// the main screen.
		popDialogDismiss();
		sA(HcxTabMainActivity.class, true);
	}

	@Override
	public void onError(String str, int clickid) throws Exception {
		popDialogDismiss();
		// The main screen opens only after the dialog's button is pressed.
		mShowDialog("网络连接失败", "提示", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sA(HcxTabMainActivity.class, true);
			}
		});
	}

	/**
	 * Timestamps in milliseconds; firstClick of 0 means no pending first press.
	 */
	long firstClick = 0;
	long secondClick = 0;

	@Override
	public void onBackPressed() {
		if (firstClick == 0) {
			firstClick = new Date().getTime();
			sTShort("再按一次退出程序");
		} else {
			secondClick = new Date().getTime();
			// Example: press at t, then at t+1500 exits; at t+2500 both reset, and the next press
			// counts as a new first press.
			if ((secondClick - firstClick) < 2000) {
				app.IS_LOGIN = false;
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// Sends the home screen to front, then kills background processes of this package
				// and the current process.
				activityManager.killBackgroundProcesses("com.dorneto.phone");
				finish();
				Process.killProcess(Process.myPid());
			} else {
				firstClick = 0;
				secondClick = 0;
			}
		}
	}

	/**
	 * 更新下载界面
	 */
	public void update() {
		// Shown full screen from the decor view; each button dismisses the popup after acting.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_doubleshow, null);
		Button btn_left = (Button) layout.findViewById(R.id.btn_left);
		Button btn_right = (Button) layout.findViewById(R.id.btn_right);
		TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		tv_msg.setText(rv.getRemark());
		btn_left.setText("取消");
		btn_right.setText("下载");
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Cancel continues the normal chain as if no update existed.
					onRequest(10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				popupWindow.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appdownurl = rv.getDownloadurl();
				if (appdownurl != null && appdownurl.length() > 0) {
					if (!appdownurl.startsWith("http://")
							&& !appdownurl.startsWith("https://"))
						appdownurl = "http://" + appdownurl;
					Uri appUrl = Uri.parse(appdownurl);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(appUrl);
					startActivity(intent);
				} else {
					sTShort("地址错误!");
				}
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.FILL_PARENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(false);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
		popupWindow.update();
	}

}
