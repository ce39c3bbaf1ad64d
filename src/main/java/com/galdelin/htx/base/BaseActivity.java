/*
 * Base class for the app's screens: it sets up the window, preferences and image helper, then
 * calls initView, initData and initListener in that order. The post and get overloads all end in
 * one request method that sends through ServerSupportManager using the shared paras and filePaths
 * fields. Answers return to reqCallBack, which checks the transport status, sends login keys to
 * login_res and routes the rest to onSuccess, onUnSuccess, onFail or onError. For keys that need a
 * session, login() may start an automatic login first; the request is then held in waitLogin until
 * sendWaiting replays it. The class also keeps login state across recreation and provides loading
 * dialogs, a message popup, transitions and ad display.
 */
package com.galdelin.htx.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galdelin.htx.bean.HomeAdBean;
import com.galdelin.htx.bean.User;
import com.galdelin.htx.contorl.IUICallBackInterface;
import com.galdelin.htx.contorl.ServerSupportManager;
import com.galdelin.htx.db.ADDao;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.htx.response.Res_Account;
import com.galdelin.htx.response.Res_Base;
import com.galdelin.util.ImageUtil;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.http.HttpReqCode;
import com.galdelin.util.mobile.http.Parameter;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.galdelin.util.mobile.json.JSONArray;
import com.galdelin.util.mobile.json.JSONUtil;
import com.galdelin.util.mylistview.PullToRefreshBase;
import com.galdelin.util.mylistview.PullToRefreshListView;
import com.galdelin.util.swiplistview.SwipeListView;
import com.dorneto.phone.R;
import com.dorneto.phone.WebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * BaseActivity
 * <p>
 * 程序界面处理基类 <p>
 * 集成initListener，initView，initData三个方法实现初始化<p>
 * reqCallBack实现网络请求回调，onSuccess成功，onFail失败,onRequest预加载参数 <p>
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements OnClickListener, IUICallBackInterface {
	/**
	 * Set in onCreate from Util.getClassName() and used as the log tag for response logging.
	 */
	public String tag;
	/**
	 * File fields for the next request; onRequest replaces this with an empty map each time.
	 */
	public Map<String, String> filePaths;
	/**
	 * Parameters for the next request, passed by reference to ServerSupportManager. onRequest,
	 * addParameter and login_req all write to this one list.
	 */
	public List<Parameter> paras;
	/**
	 * True while popupDialog is showing; popDialogDismiss only acts when this is set.
	 */
	private boolean isShow = false;
	private Dialog popupDialog;
	/**
	 * Id of the managed dialog opened last by mShowDialog(int); -1 means none is open.
	 */
	public int currentDialogId = -1;
	/**
	 * Parallel arrays created by initListView, all with the same length.
	 */
	public PullToRefreshListView[] prls;
	public ListView[] lvs;
	public SwipeListView[] slvs;
	public PullToRefreshBase.OnRefreshListener2[] refreshListener;
	public MyBaseAdapter[] adapters;
	public MyApplication app;
	public LinearLayout text;
	public ImageView image;
	public SharedPreferencesUtil spUtil;
	public ImageUtil imageUtil;
	PopupWindow popupWindow;
	BaseActivity context;
	int tab = 0;
	public List<HomeAdBean> ads = new ArrayList<HomeAdBean>();
	/**
	 * Index of the child that viewFilpperScroll showed last; it decides which slide direction is
	 * used next.
	 */
	protected int mCurrentViewFlipIndex = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys "101" to "105" hold login flags, user, and session, and "106" is a marker that
		// tells onRestoreInstanceState whether they were written (1) or not (0).
		if (outState != null && app != null) {
			// 保存相应的值
			outState.putBoolean("101", app.IS_LOGIN);
			outState.putBoolean("102", app.IS_SZT);
			outState.putBoolean("103", app.IS_NewMessage);
			outState.putSerializable("104",app.getUserInfo());
			outState.putString("105", SyncHttpClient.SESSION);
			outState.putInt("106", 1);
		} else {
			outState.putInt("106", 0);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 for a missing key, so a bundle without the marker restores nothing. app
		// is already set because onCreate runs before this callback.
		if (savedInstanceState != null && savedInstanceState.getInt("106") != 0) {
			app.IS_LOGIN=savedInstanceState.getBoolean("101");
			app.IS_SZT=savedInstanceState.getBoolean("102");
			app.IS_NewMessage = savedInstanceState.getBoolean("103");
			app.setUserInfo((User)savedInstanceState.getSerializable("104"));
			SyncHttpClient.SESSION = savedInstanceState.getString("105");
		}
	}

	/**
	 * Subclasses call this overload with their layout. requestWindowFeature has to run before
	 * setContentView, because Android rejects window features once content is set.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(layoutResID);
		// app, tag, spUtil and imageUtil are set before onInit, so initView, initData and
		// initListener can use them.
		app = (MyApplication) getApplication();
		tag = Util.getClassName();
		spUtil = new SharedPreferencesUtil(this);
		imageUtil = new ImageUtil(this);
		// 初始化
		onInit();
	}

	public void onInit() {
		initView();
		initData();
		initListener();
	}

	/**
	 * Each array gets count slots, so one index can be used across prls, lvs, slvs,
	 * refreshListener and adapters.
	 */
	public void initListView(int count) {
		prls = new PullToRefreshListView[count];
		lvs = new ListView[count];
		slvs = new SwipeListView[count];
		refreshListener = new PullToRefreshBase.OnRefreshListener2[count];
		adapters = new MyBaseAdapter[count];
	}

	/**
	 * 做页面跳转，默认有跳转动画
	 * 
	 * @param cls
	 * @param close
	 *            true 跳转后自动关闭当前页面
	 */

	public void sA(Class<?> cls, boolean close) {
		// finish runs after startActivity, so the new screen is already launched.
		// overridePendingTransition is called straight after, so the slide animation applies to
		// this switch.
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		if (close) {
			finish();
		}
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	};

	/**
	 * 做页面跳转，默认跳转后当前页面不关闭
	 * 
	 * @param cls
	 */
	public void sA(Class<?> cls) {
		this.sA(cls, false);
	};

	/**
	 * 隐式提交
	 */
	public void sA(Intent intent, boolean close) {
		startActivity(intent);
		if (close) {
			finish();
		}
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	};

	public void sA(Intent intent) {
		this.sA(intent, false);
	};

	/**
	 * 左面按钮点击事件
	 * 
	 * @param v
	 */
	public void onLeft(View v) {
	}

	/**
	 * 右面按钮点击事件
	 * 
	 * @param v
	 */
	public void onRight(View v) {
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param content
	 */
	public void sTShort(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param content
	 */
	public void sTShort(int content) {
		// The int overload takes a string resource id rather than text.
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	public void sTLong(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	public void sTLong(int content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	/**
	 * post请求
	 * 
	 * @param hasProgress
	 *            显示loding
	 * @param ifCancel
	 *            是否可以取消
	 * @param msg
	 *            提示语
	 * @param key
	 *            交易码
	 */
	public void post(String url, boolean hasProgress, boolean ifCancel, String msg, int key) {
		// 登录、注册等交易码无需先检查登录状态
		if (key != 10001 && key != 10002 && key != 20001 && key != 10003 && key != 20002 && key != 10000) {
			// The request is captured before login() runs, because login_req replaces the paras
			// field. A queued request therefore keeps the parameter list the caller built. The
			// trailing 1 marks POST.
			Object[] req = { url, paras, filePaths, hasProgress, ifCancel, msg, key, 1 };
			// login() is false only when it has just fired an automatic login; then the request
			// waits in waitLogin instead of going out without a session.
			if (login()) {
				if (paras == null) {
					paras = new ArrayList<Parameter>();
				}
				ServerSupportManager serverMana = new ServerSupportManager(this, this);
				serverMana.supportRequest(url, paras, filePaths, hasProgress, ifCancel, msg, key, 1);
			} else {
				waitLogin.add(req);// 自动登录有了答复后再发
			}
		} else {
			// Keys 10000 to 10003, 20001 and 20002 skip the login check. This is also why
			// login_req's own 20001 post does not loop back into login().
			if (paras == null) {
				paras = new ArrayList<Parameter>();
			}
			ServerSupportManager serverMana = new ServerSupportManager(this, this);
			serverMana.supportRequest(url, paras, filePaths, hasProgress, ifCancel, msg, key, 1);
		}

	}

	/**
	 * get款求 参数同post上
	 * 
	 * @param url
	 * @param hasProgress
	 * @param ifCancel
	 * @param msg
	 * @param key
	 */
	public void get(String url, boolean hasProgress, boolean ifCancel, String msg, int key) {
		// 登录、注册等交易码无需先检查登录状态
		if (key != 10001 && key != 10002 && key != 20001 && key != 10003 && key != 20002 && key != 10000) {
			// Same flow as post, with a trailing 2 that marks GET for ServerSupportManager and
			// later for reqCallBack's httpType.
			Object[] req = { url, paras, filePaths, hasProgress, ifCancel, msg, key, 2 };
			if (login()) {
				if (paras == null) {
					paras = new ArrayList<Parameter>();
				}
				ServerSupportManager serverMana = new ServerSupportManager(this, this);
				serverMana.supportRequest(url, paras, filePaths, hasProgress, ifCancel, msg, key, 2);
			} else {
				waitLogin.add(req);// 自动登录有了答复后再发
			}
		} else {
			if (paras == null) {
				paras = new ArrayList<Parameter>();
			}
			ServerSupportManager serverMana = new ServerSupportManager(this, this);
			serverMana.supportRequest(url, paras, filePaths, hasProgress, ifCancel, msg, key, 2);
		}

	}

	/**
	 * 简单的Post请求，有loding，可以取消
	 * 
	 * @param url
	 * @param msg
	 * @param key
	 */
	public void post(String url, String msg, int key) {
		post(url, true, true, msg, key);
	}

	/**
	 * 没有loding请求 （后台请求）
	 * 
	 * @param url
	 * @param key
	 */
	public void postWhitoutPop(String url, int key) {
		post(url, false, true, "请稍等...", key);
	}

	/**
	 * 使用默认提示语的post请求，有loding，可以取消
	 * 
	 * @param url
	 * @param key
	 */
	public void post(String url, int key) {
		post(url, true, true, "请稍等...", key);
	}

	/**
	 * 可以设置是否显示loding，可以取消
	 * 
	 * @param url
	 * @param loading
	 * @param msg
	 * @param key
	 */
	public void post(String url, boolean loading, String msg, int key) {
		post(url, loading, true, msg, key);
	}

	/**
	 * post 简单请求，默认有loding，不能取消加载
	 * 
	 * @param url
	 * @param msg
	 */
	public void post(String url, String msg) {
		// Uses key 999, no cancel, and "请稍等..." when msg is null.
		post(url, true,false, msg == null ? "请稍等..." : msg, 999);
	}

	/**
	 * 后台get请求
	 * 
	 * @param url
	 * @param key
	 */
	public void getWhitoutPop(String url, int key) {
		get(url, false, true, "请稍等...", key);
	}

	/**
	 * get请求，可以取消
	 * 
	 * @param url
	 * @param loading
	 * @param msg
	 * @param key
	 */
	public void get(String url, boolean loading, String msg, int key) {
		get(url, loading, true, msg, key);
	}

	/**
	 * @param url
	 * @param msg
	 * @param key
	 */
	public void get(String url, String msg, int key) {
		get(url, true, true, msg, key);
	}

	/**
	 * @param url
	 * @param msg
	 */
	public void get(String url, String msg) {
		get(url, true, false, msg == null ? "请稍等..." : msg, 999);
	}

	/**
	 * @param url
	 * @param key
	 */
	public void get(String url, int key) {
		get(url, true, true, "请稍等...", key);
	}

	/**
	 * Runs only when HttpResponseStatus returns true, which means the response is neither null nor
	 * an HttpReqCode. Login keys 20001 and 20002 bypass the success routing and go to login_res.
	 */
	@Override
	public void reqCallBack(Object supportResponse, int key, int httpType) throws Exception {
		// 预处理
		if (HttpResponseStatus(supportResponse, key)) {
			String strData = supportResponse.toString();
			// 登录返回含session,不写日志
			if (key != 20001) {
				// The 20001 body is not logged because the login reply carries the session.
				Util.log_result(tag, "From:=====" + strData);
			}
			Res_Base rb = JSONUtil.fromJson(strData, Res_Base.class);
			if (key==20001||key==20002) {
				login_res(strData, key);
			}else{
				// POST answers with a parsed body go by the success flag alone. GET answers and
				// unparsable bodies take the branch below.
				if (rb != null && httpType != 2) {
					if (rb.isSuccess()) {
						try {
							onSuccess(strData, key);
						} catch (Exception e) {
							onError(e.getMessage(), key);
						}
					} else if (!rb.isSuccess()) {
						onUnSuccess(strData, key);
					} else {
						try {
							onFail(null, 102, key);
						} catch (Exception e) {
							onError(e.getMessage(), key);
						}
					}
				} else {
					try {
						// If there is no parsed body or no message, GET passes the raw string to
						// onSuccess whatever it contains, while POST is treated as failure 101.
						if (rb == null || rb.getMessage() == null) {
							if (httpType == 2) {
								onSuccess(strData, key);
							} else {
								onFail(null, 101, key);
							}
						} else {
							if (rb.isSuccess()) {
								try {
									onSuccess(strData, key);
								} catch (Exception e) {
									onError(e.getMessage(), key);
								}
							} else if (!rb.isSuccess() && rb != null) {
								onUnSuccess(strData, key);
							} else {
								try {
									onFail(null, 102, key);
								} catch (Exception e) {
									onError(e.getMessage(), key);
								}
							}
						}
					} catch (Exception e) {
						onError(e.getMessage(), key);
					}
				}
			}
		}
	}

	/**
	 * 网络预加载数据处理方法
	 * 
	 * @throws Exception
	 */
	public void onRequest(int key) throws Exception {
		// Fresh collections on every call, so parameters and files from an earlier request do not
		// carry over. Callers add their own after this. The session goes in as "hcxtoken" only
		// when it is non-blank.
		paras = new ArrayList<Parameter>();
		filePaths = new HashMap<String, String>();
		if(StringUtils.isNotBlank(SyncHttpClient.SESSION)){
			paras.add(new Parameter("hcxtoken",SyncHttpClient.SESSION));
		}
	}

	/**
	 * 添加请求参数
	 * 
	 * @param key
	 * @param value
	 */
	public void addParameter(String key, String value) {
		// Entries are appended, so adding the same key twice sends it twice.
		if (paras == null) {
			paras = new ArrayList<Parameter>();
		}
		paras.add(new Parameter(key, value));
	}

	/**
	 * 成功回调处理
	 * 
	 * @param strResponse
	 * @param key
	 * @throws Exception
	 */
	public abstract void onSuccess(String strResponse, int key) throws Exception;

	/**
	 * For key 20001 it only clears the login flags. For other keys it parses the body again and
	 * shows the server's message in the popup, unless that message is blank.
	 */
	public void onUnSuccess(String strResponse, int key) throws Exception {
		if(key==20001){
			app.IS_LOGIN=false;
			app.IS_SZT=false;
		}else{
			Res_Base res = JSONUtil.fromJson(strResponse, Res_Base.class);
			if (!StringUtils.isBlank(res.getMessage())) {
				mShowDialog(res.getMessage());
			}
		}
	}

	/**
	 * 错误回调处理
	 * 
	 * @param strResponse
	 * @param key
	 * @throws Exception
	 */
	public void onError(String strResponse, int key) throws Exception {
	}

	/**
	 * 失败回调处理
	 * 
	 * @param strResponse
	 * @param errorCode
	 * @param key
	 * @throws Exception
	 */
	public void onFail(String strResponse, int errorCode, int key) throws Exception {
		// Codes 100, 101 and 102 only choose the log text. Every code, including unknown ones,
		// shows the same generic popup and then calls onError.
		switch (errorCode) {
		case 100:
			Util.log_result(tag, "From:=====error_nonetwork");
			break;
		case 101:
			Util.log_result(tag, "From:=====error_reqnull");
			break;
		case 102:
			Util.log_result(tag, "From:=====error_servererror");
			break;
		default:
			break;
		}
		mShowDialog("网络异常,请稍后再试!");
		onError(strResponse, key);
	}

	/**
	 * Returns true only for a real response object. A null response reports 101, no_network
	 * reports 100 and error reports 102. Any other HttpReqCode returns false without calling any
	 * handler.
	 */
	public boolean HttpResponseStatus(Object supportResponse, int key) throws Exception {
		if (supportResponse == null) {
			try {
				onFail(null, 101, key);
			} catch (Exception e) {
				onError(e.getMessage(), key);
			}
		} else if (supportResponse instanceof HttpReqCode) {
			if (((HttpReqCode) supportResponse).equals(HttpReqCode.no_network)) {
				try {
					onFail(null, 100, key);
				} catch (Exception e) {
					onError(e.getMessage(), key);
				}
			}else if (((HttpReqCode) supportResponse).equals(HttpReqCode.error)) {
				try {
					onFail(null, 102, key);
				} catch (Exception e) {
					onError(e.getMessage(), key);
				}
			} 
		} else {
			return true;
		}
		return false;
	}

	public String getResourcesMessage(int resourceId) {
		return getResources().getString(resourceId);
	}

	/**
	 * 显示可取消的加载对话框
	 * 
	 * @param message
	 */
	public void popDialog(String message) {
		this.popDialog(message, true);
	}

	/**
	 * 初始化对话框
	 * 
	 * @param message
	 * @param canBack
	 */
	public void popDialog(String message, boolean canBack) {
		// Only one loading dialog exists at a time; a dialog that is already showing is dismissed
		// before the new one replaces it.
		if (isShow) {
			this.popDialogDismiss();
		}
		isShow = true;
		popupDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.drawable.loading_layout);
		TextView txtMsg = (TextView) popupDialog.findViewById(R.id.left_textView);
		txtMsg.setText(message);
		// canBack decides whether the back key can cancel the loading dialog.
		popupDialog.setCancelable(canBack);
		popupDialog.show();
	}

	/**
	 * Same behaviour as popDialog(message): a cancelable loading dialog.
	 */
	public void popStartDialog(String message) {
		this.popstartDialog(message, true);
	}

	/**
	 * 初始化对话框
	 * 
	 * @param message
	 * @param canBack
	 */
	public void popstartDialog(String message, boolean canBack) {
		if (isShow) {
			this.popDialogDismiss();
		}
		isShow = true;
		popupDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.drawable.loading_layout);
		TextView txtMsg = (TextView) popupDialog.findViewById(R.id.left_textView);
		txtMsg.setText(message);
		popupDialog.setCancelable(canBack);
		popupDialog.show();
	}

	public void popDialogDismiss() {
		// Clears both the reference and the flag, so a second call does nothing.
		if (popupDialog != null && isShow) {
			popupDialog.dismiss();
			popupDialog = null;
			isShow = false;
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @param id
	 */
	public void mShowDialog(int id) {
		// Removes the previous managed dialog so the Activity's onCreateDialog builds it again
		// instead of reusing a cached one.
		if (currentDialogId != -1) {
			removeDialog(currentDialogId);
		}
		currentDialogId = id;
		showDialog(id);
	}

	/**
	 * Shows msg in the popup with title "提示" and no extra click action.
	 */
	public void mShowDialog(String msg) {
		this.showDialog(msg, "提示", null);
	}
	
	public void mShowDialog(String msg, String title, OnClickListener click) {
		this.showDialog(msg, title, click);
	}

	/**
	 * Pop up的DialogMsg
	 * 
	 * @param msg
	 *            显示的内容
	 * @param title
	 *            标题
	 * @param click
	 *            为null 时 setFocusable(true)
	 */
	public void showDialog(String msg, String title, final OnClickListener click) {
		// Only one message popup is kept; a popup that is still showing is dismissed before a new
		// one is built.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_show, null);
		final Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
		TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		tv_msg.setText(msg);

		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		// A blank title leaves the title text from the layout in place.
		if (StringUtils.isNotBlank(title)) {
			tv_title.setText(title);
		}
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		// Only a popup with no click listener is made focusable. Together with the background
		// drawable, that lets the back key close it; with a listener, the user must press OK.
		if (click == null) {
			popupWindow.setFocusable(true);
		}
		if (click == null) {
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindow.dismiss();
				}
			});
		} else {
			// OK always closes the popup first, then calls the caller's listener with the button
			// as the view.
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindow.dismiss();
					click.onClick(btn_ok);
				}
			});
		}
		// Centred over the decor view with MATCH_PARENT size, so it covers the whole screen.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 左右滑动效果
	 * 
	 * @param myViewFlip
	 * @param switchTo
	 */
	protected void viewFilpperScroll(ViewFlipper myViewFlip, int switchTo) {
		// Moving to a higher index slides in from the right with the push_left animations; an
		// equal or lower index uses push_right. For example, going from 0 to 2 uses push_left.
		if (mCurrentViewFlipIndex < switchTo) {
			myViewFlip.setInAnimation(getApplicationContext(), R.anim.push_left_in);
			myViewFlip.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
		} else {
			myViewFlip.setInAnimation(getApplicationContext(), R.anim.push_right_in);
			myViewFlip.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
		}
		myViewFlip.setDisplayedChild(switchTo);
		mCurrentViewFlipIndex = switchTo;
	}

	/**
	 * 隐式提交
	 */
	public void sAForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	};

	/**
	 * 显示界面
	 * 
	 * @param cls
	 * @param requestCode
	 */
	public void sAForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	};

	/**
	 * 返回处理
	 * 
	 * @param intent
	 * @param resultCode
	 */
	public void sASetResult(Intent intent, int resultCode) {
		// The result is set before finish, so the calling screen receives resultCode and intent.
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Wraps a bare JSON value under a "data" key. For example, [1,2] becomes {"data":[1,2]}, so an
	 * array reply can be read as an object.
	 */
	public String patchJson(String json) {
		return "{\"data\":" + json + "}";
	}

	/**
	 * 初始化显示内容 网络请求
	 * 
	 * @param aty
	 * @param handler
	 */
	public void firstLoad(BaseActivity aty, Handler handler) {
		// Stores aty so the built-in handler below calls onRequest on that activity, which need
		// not be this one.
		context = aty;
		new Thread() {
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// After 500 ms, message 101 goes to the caller's handler when one is given, and
				// otherwise to firstLoad. A custom handler must react to 101 itself.
				if (handler == null) {
					Message msg = firstLoad.obtainMessage();
					msg.what = 101;
					msg.sendToTarget();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 101;
					msg.sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Created during construction without a Looper argument, so it runs on the thread that built
	 * the activity. It turns message 101 into context.onRequest(101) and only prints exceptions.
	 */
	Handler firstLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:
					context.onRequest(msg.what);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public boolean login() {
		// A non-blank session means the user is already logged in. With no session, automatic
		// login starts only if the stored flag (default true) is set and both stored credentials
		// are non-blank.
		if (!StringUtils.isNotBlank(SyncHttpClient.SESSION)) {
			boolean autoLogin = spUtil.getBoolean("ugvdsoanvdfsdalk;", true);
			String phone = spUtil.getString("dguaognjdFDAOSGIJU", "");
			String pass = spUtil.getString("buaondslsdaofjdsjfsda", "");
			if (autoLogin && StringUtils.isNotBlank(phone) && StringUtils.isNotBlank(pass)) {
				try {
					login_req(20001);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// false tells post and get to queue the request. It is returned even when
				// login_req throws, and in that case the request stays queued.
				return false;
			} else {
				// Without the means to log in automatically, the request goes out at once without
				// a session.
				return true;
			}
		}
		return true;
	}

	/**
	 * Handles the automatic login reply (20001) and the GET for key 20002. Phone and password are
	 * read first so they can be written back unchanged after a successful login.
	 */
	public void login_res(String response, int key) throws Exception {
		String phone = spUtil.getString("dguaognjdFDAOSGIJU", "");
		String pass = spUtil.getString("buaondslsdaofjdsjfsda", "");
		switch (key) {
		case 20001:
			final Res_Account res = JSONUtil.fromJson(response, Res_Account.class);
			if (!res.isSuccess()) {// 自动登录被拒：不记登录，等着的请求不带会话照发
				sendWaiting();
				break;
			}
			spUtil.saveBoolean("ugvdsoanvdalk;", true);
			spUtil.saveString("dguaognjdFDAOSGIJU", phone);
			spUtil.saveString("buaondslsdaofjdsjfsda", pass);
			spUtil.saveBoolean("ugvdsoanvdfsdalk;", true);
			// The session is stored in preferences and in SyncHttpClient.SESSION before
			// sendWaiting, so the replayed requests carry it.
			spUtil.saveString("fdlfosdafldsjfos", res.getResult().getSession());
			app.IS_LOGIN = true;
			SyncHttpClient.SESSION = res.getResult().getSession();
			app.setUserInfo(res.getResult());
			app.IS_SZT = res.getResult().isSjszt();
			sendWaiting();
			break;
		case 20002:
			// IS_SZT follows only the success flag of the 20002 reply.
			app.IS_SZT = JSONUtil.fromJson(response, Res_Base.class).isSuccess();
			break;
		default:
			break;
		}
	}

	/**
	 * 自动登录时被拦下的请求：地址、参数、文件、加载框、可否取消、文字、交易码、方式(1 post, 2 get)
	 */
	private List<Object[]> waitLogin = new ArrayList<Object[]>();

	/**
	 * 自动登录有了答复：被拦下的请求照原样发出，已登录则带上会话
	 */
	@SuppressWarnings("unchecked")
	private void sendWaiting() {
		for (Object[] req : waitLogin) {
			// A null parameter list is replaced with an empty one so the session token can still
			// be added.
			List<Parameter> p = req[1] == null ? new ArrayList<Parameter>() : (List<Parameter>) req[1];
			if (StringUtils.isNotBlank(SyncHttpClient.SESSION)) {
				p.add(new Parameter("hcxtoken", SyncHttpClient.SESSION));
			}
			new ServerSupportManager(this, this).supportRequest((String) req[0], p, (Map<String, String>) req[2],
					(Boolean) req[3], (Boolean) req[4], (String) req[5], (Integer) req[6], (Integer) req[7]);
		}
		// Cleared after the loop, so each held request is sent once.
		waitLogin.clear();
	}

	/**
	 * Both cases replace paras with a new list, so parameters the caller added earlier are not
	 * sent with the login call. 20001 posts "pwd" and "type" to the URL built from the stored
	 * phone, without a loading dialog.
	 */
	public void login_req(int key) throws Exception {
		String phone = spUtil.getString("dguaognjdFDAOSGIJU", "");
		String pass = spUtil.getString("buaondslsdaofjdsjfsda", "");
		switch (key) {
		case 20001:
			paras = new ArrayList<Parameter>();
			addParameter("pwd", pass);// 存下的已是加密后的密码
			addParameter("type", "login");
			postWhitoutPop(Configuage.registerOrLogin(phone), key);
			break;
		case 20002:
			paras = new ArrayList<Parameter>();
			// 20002 is a background GET with no parameters.
			getWhitoutPop(Configuage.isSzt(phone), key);
			break;
		default:
			break;
		}
	}

	/**
	 * 广告查询返回
	 * 
	 * @param response
	 * @param type
	 * @param isWap
	 *            0 显示图片，其他显示文字
	 * @throws Exception
	 */
	public void adResult(String response, String type, int isWap) throws Exception {
		// The list is cleared before parsing, so a parse failure leaves it partly filled. Each
		// array element becomes one HomeAdBean.
		ads.clear();
		JSONArray array = new JSONArray(response);
		for (int i = 0; i < array.length(); i++) {
			ads.add(JSONUtil.fromJson(array.get(i).toString(), HomeAdBean.class));
		}
		if (new ADDao(this).updateAd(ads, type)) {// 没存好就仍算已变更，下次再取
			new SysConfigDao(this).setChange(type);
		}
		if (isWap == 0) {
			addImageView();
		} else {
			addTextView();
		}
	}
	/**
	 * image的显示
	 */
	public void addImageView() {
		// Only the first ad is used. With no ads the image is hidden, and with no image view
		// nothing happens.
		if (image != null) {
			if (ads.size() > 0) {
				image.setVisibility(View.VISIBLE);
				imageUtil.getNetPic(image, Configuage.getImage(ads.get(0).getImage_url()));
			} else {
				image.setVisibility(View.GONE);
			}
			// The click listener is set only when the first ad has a link. It reads ads.get(0)
			// when clicked, so a later adResult changes what the click opens.
			if (ads.size() > 0 && ads.get(0).getImage_link() != null) {
				image.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
				        // WebViewFragment reads the link under "101" and the ad name under "102".
				        // It replaces the content of R.id.main_realcontent, which the current
				        // layout must contain, and goes on the back stack so the back key returns
				        // to this screen.
				        bundle.putString("101", ads.get(0).getImage_link());
				        bundle.putString("102", ads.get(0).getAd_name());
				        WebViewFragment webViewFragment = new WebViewFragment();
				        webViewFragment.setArguments(bundle);
				        FragmentManager manager = getSupportFragmentManager();
				        FragmentTransaction transaction = manager.beginTransaction();
					    transaction.replace(R.id.main_realcontent, webViewFragment, null);
					    transaction.addToBackStack(null);
					    transaction.commit();
					}
				});
			}
		}
	}

	/**
	 * text的显示
	 */
	public void addTextView() {
		// With no ads, the rows already in the container are left as they are.
		if (text != null && ads.size() > 0) {
			text.removeAllViews();// 再次显示时换掉旧的
			for (int i = 0; i < ads.size(); i++) {

				View view = LayoutInflater.from(this).inflate(R.layout.szt_notice, null);
				final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				tv_title.setText(ads.get(i).getAd_name());
				// text_title is rendered as HTML, so markup in it shows as formatting.
				tv_content.setText(Html.fromHtml(ads.get(i).getText_title()));
				
				text.addView(view);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A PopupWindow still showing when the activity is destroyed would leak its window, so it
		// is dismissed here.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	private BaseActivity requestSubActivity;
	
	public BaseActivity getRequestSubActivity() {
		return requestSubActivity;
	}

	public void setRequestSubActivity(BaseActivity requestSubActivity) {
		this.requestSubActivity = requestSubActivity;
	}

	/**
	 * Returns null when the intent names no component or when the named class cannot be loaded.
	 */
	private Class getTargetClass(Intent intent) {
		Class clazz = null;
		try {
			if(intent.getComponent() != null)
				clazz = Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	/**
	 * Called last by onInit, after initView and initData.
	 */
	public abstract void initListener();

	public abstract void initData();

	public abstract void initView();
}
