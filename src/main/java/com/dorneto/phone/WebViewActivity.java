/*
 * Shows a web page in a WebView and lets the user share that page to WeChat friends, WeChat
 * moments or Sina Weibo. onCreate reads a LifeBean from the launching intent into plain fields,
 * sets the orientation from the URL and calls loadWebView. loadWebView adds the session token
 * through toUrl and installs a client that keeps later navigation inside the view. The share
 * fields are filled once in onCreate and read by every share branch. onRight must run before any
 * share: it creates the WeChat and Weibo API objects and then opens the popup built by share().
 * The Weibo button either shares at once with a stored token or authorizes first and shares from
 * AuthListener.
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseActivity;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.bean.LifeBean;
import com.galdelin.htx.widget.Util;
import com.galdelin.util.AccessTokenKeeper;
import com.galdelin.util.WebViewDialog;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.channel.MMessageAct;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

/**
 * Keeps all page and share state in instance fields, so the click handlers, AuthListener and
 * onActivityResult work on whatever onCreate stored, with no arguments passed between them.
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * Created and registered with Configuage.WX_KEY in onRight each time the share button is
	 * pressed; the WeChat requests themselves are sent through MMessageAct with that same key.
	 */
	private IWXAPI api;

	private WebView webView;

	/**
	 * Page address taken from the LifeBean, kept without the session token; this bare form is what
	 * every share branch sends.
	 */
	String url;
	String forurl;
	String title;
	/**
	 * When this is 1, toUrl returns the URL unchanged.
	 */
	int type = 0;
	WebSettings settings;
	TextView tv_title;

	/** shareMethod：0-无法分享，1-带描述分享，2-不带描述分享 */
	private String summary = "";
	/**
	 * Read as a string code; "0" only shows a toast, while any value other than "0", "1" or "2"
	 * makes the WeChat and Weibo branches send nothing.
	 */
	private String shareMethod = "";
	/**
	 * Sent as the description only when shareMethod is "1"; shareMethod "2" sends an empty
	 * description.
	 */
	private String shareContent = "";
	/**
	 * "0" sends no picture, "1" a screenshot from takeScreenShot, and "2" an image downloaded from
	 * Configuage.getImage(sharePicUrl); other values match no branch.
	 */
	private String sharePic = "";
	private String sharePicUrl = "";

	private String caifutong = "";

	/**
	 * Assigned by show() at the end of share(); the button handlers dismiss it, so it must exist
	 * before any of them runs.
	 */
	PopupWindow popupWindow;

	/**
	 * Created in onRight; weiboShare calls it without a null check, so a Weibo share only works
	 * after onRight has run.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Refreshed from AccessTokenKeeper on every Weibo click, or replaced by the token that
	 * AuthListener parses.
	 */
	private Oauth2AccessToken mAccessToken;
	private WeiboAuth mWeiboAuth;
	/**
	 * Kept in a field so onActivityResult can hand the authorization result back to it.
	 */
	private SsoHandler mSsoHandler;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, because Android rejects window
		// features once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		tv_title = (TextView) findViewById(R.id.title_text);
		// Both the extras bundle and the LifeBean under "107" must be present; a missing one makes
		// the following calls throw before the page loads.
		Bundle b = getIntent().getExtras();
		url = b.getString("101");
		title = b.getString("102");
		type = b.getInt("103");

		LifeBean lb = (LifeBean) getIntent().getSerializableExtra("107");
		url = lb.getUrl();
		shareMethod = lb.getShareMethod();
		shareContent = lb.getShareContent();
		sharePic = lb.getSharePic();
		sharePicUrl = lb.getSharePicUrl();

		// isBlank treats null, empty and whitespace-only titles alike, so each of these shows the
		// fixed fallback label.
		if (StringUtils.isBlank(title)) {
			tv_title.setText("详情");
		} else {
			tv_title.setText(title);
		}

		if (url.indexOf("heng=true") > 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
		}
		// Passes the bare URL on; loadWebView adds the session token itself.
		loadWebView(url);
	}

	public String toUrl(String url) {
		if (type != 1 && StringUtils.isNotBlank(SyncHttpClient.SESSION)) {
			if (url.indexOf('?') == -1) {
				url = url + ";jsessionid=" + SyncHttpClient.SESSION + "?hcxtoken=" + SyncHttpClient.SESSION + "";
			} else {
				url = url.replace("?", ";jsessionid=" + SyncHttpClient.SESSION + "?");
				url = url + "&hcxtoken=" + SyncHttpClient.SESSION + "";
			}
		}
		return url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadWebView(String url) {
		webView = (WebView) findViewById(R.id.webview);
		settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		// createInstance has to run before getInstance, or getInstance has no instance to return.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		// Session cookies, cache and history are all dropped on each load, so the first request
		// carries no earlier session cookie; the session goes in the URL through toUrl instead.
		CookieManager.getInstance().removeSessionCookie();
		webView.clearCache(true);
		webView.clearHistory();
		settings.setJavaScriptEnabled(true);
		// A null or empty URL leaves the view blank, with no page clients and no bridge installed.
		if (null != url && !url.equals("")) {
			String fullUrl = toUrl(url);
			// Logs the bare URL, not the one carrying the token.
			Log.e("result", url);
			webView.loadUrl(fullUrl);
			webView.setWebChromeClient(new WebViewDialog(this));
			webView.setWebViewClient(new WebViewClient() {

				// 处理页面跳转：apk 交给系统打开，其余在本页加载
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returns true for every URL, so the view never loads a link by itself: .apk
					// links go to the system and all other links are loaded here as given, without
					// toUrl's token.
					Log.e("result", url);
					if (url.endsWith(".apk") || url.endsWith(".APK")) {
						if (!url.startsWith("http")) {
							url = "http://" + url;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} else {
						// Same orientation rule as onCreate, applied again on every in-page
						// navigation.
						if (url.indexOf("heng=true") > 0) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
						}
						// JS 接口只给本应用服务器的页面
						if (url.startsWith(Configuage.SERVER)) {
							view.addJavascriptInterface(WebViewActivity.this, "android");
						} else {
							view.removeJavascriptInterface("android");
						}
						view.loadUrl(url);
					}
					return true;
				}
			});
			if (fullUrl.startsWith(Configuage.SERVER)) {// JS 接口只给本应用服务器的页面
				webView.addJavascriptInterface(this, "android");
			} else {
				webView.removeJavascriptInterface("android");
			}
		}

	}

	/**
	 * Empty BaseActivity callbacks: any result routed to them is dropped.
	 */
	@Override
	public void onSuccess(String result, int requestCode) throws Exception {
	}

	@Override
	public void onUnSuccess(String result, int requestCode) throws Exception {
	}

	@Override
	public void onError(String result, int requestCode) throws Exception {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void onRight(View v) {
		// The base handling runs first. Both share APIs are then rebuilt on every press, before
		// share() opens the popup whose buttons use them.
		super.onRight(v);

		/** 微信 */
		api = WXAPIFactory.createWXAPI(this, Configuage.WX_KEY, false);
		api.registerApp(Configuage.WX_KEY);

		/** 新浪 */
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();

		share();
	}

	@Override
	public void onLeft(View left) {
		// Closes the screen straight away, even when the page has history; the back key behaves
		// differently.
		super.onLeft(left);
		finish();
	}

	public void share() {
		// Reuses the dialog_pay layout, relabelling its three buttons as WeChat friend, WeChat
		// moments and Sina Weibo. The local tv_title belongs to the popup and shadows the page
		// title field.
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		Button btn_zfb = (Button) layout.findViewById(R.id.btn_zfb);
		Button btn_yl = (Button) layout.findViewById(R.id.btn_yl);
		Button btn_cft = (Button) layout.findViewById(R.id.btn_cft);

		tv_title.setText("分享地址");
		btn_zfb.setText("微信好友");
		btn_yl.setText("微信朋友圈");
		btn_cft.setText("新浪微博");

		// Sends to a WeChat chat. The six cases, shareMethod "1"/"2" times sharePic "0"/"1"/"2",
		// build the same webpage message and differ only in description and thumbnail. The popup
		// closes only after a send, so "0" or an unknown code leaves it open.
		btn_zfb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A blank page address closes the popup and shows an error dialog instead of
				// sending.
				if (StringUtils.isBlank(url)) {
					popupWindow.dismiss();
					mShowDialog("网页地址错误");
				} else {
					if (shareMethod.equals("0")) {
						Toast.makeText(WebViewActivity.this, "该内容无法分享", Toast.LENGTH_SHORT).show();
					} else if (shareMethod.equals("1")) {
						if (sharePic.equals("0")) {
							// sharePic "0": the message carries no thumbData at all.
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.title = title;
							msg.description = shareContent;
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// Gives a unique transaction id per request, for example "webpage"
							// plus the current milliseconds.
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							// The request is serialized into a Bundle with toBundle and handed to
							// WeChat through the appid-addressed URI, not through the api field.
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						} else if (sharePic.equals("1")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							// Takes a screenshot of the activity window at click time and turns it
							// into the thumbnail bytes.
							msg.thumbData = Util.bmpToByteArray(takeScreenShot(), true);// 设置缩略图
							msg.title = title;
							msg.description = shareContent;
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						} else if (sharePic.equals("2")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							// Downloads the image synchronously; when called on the main thread,
							// GetLocalOrNetBitmap blocks until the download ends and returns null
							// if it fails.
							msg.thumbData = Util.bmpToByteArray(GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl)), true);// 设置缩略图
							msg.title = title;
							msg.description = shareContent;
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						}
					} else if (shareMethod.equals("2")) {
						if (sharePic.equals("0")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.title = title;
							// shareMethod "2" keeps the title but sends an empty description.
							msg.description = "";
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						} else if (sharePic.equals("1")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.thumbData = Util.bmpToByteArray(takeScreenShot(), true);// 设置缩略图
							msg.title = title;
							msg.description = "";
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						} else if (sharePic.equals("2")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.thumbData = Util.bmpToByteArray(GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl)), true);// 设置缩略图
							msg.title = title;
							msg.description = "";
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						}
					}
				}
			}
		});

		// Sends to WeChat moments. The branch table matches the chat button; only the scene
		// differs.
		btn_yl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (StringUtils.isBlank(url)) {
					popupWindow.dismiss();
					mShowDialog("网页地址错误");
				} else {
					if (shareMethod.equals("0")) {
						Toast.makeText(WebViewActivity.this, "该内容无法分享", Toast.LENGTH_SHORT).show();
					} else if (shareMethod.equals("1")) {
						if (sharePic.equals("0")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.title = title;
							msg.description = shareContent;
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							// WXSceneTimeline is the one difference from the chat branch above.
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						} else if (sharePic.equals("1")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.thumbData = Util.bmpToByteArray(takeScreenShot(), true);// 设置缩略图
							msg.title = title;
							msg.description = shareContent;
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						} else if (sharePic.equals("2")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.thumbData = Util.bmpToByteArray(GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl)), true);// 设置缩略图
							msg.title = title;
							msg.description = shareContent;
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						}
					} else if (shareMethod.equals("2")) {
						if (sharePic.equals("0")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.title = title;
							msg.description = "";
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						} else if (sharePic.equals("1")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.thumbData = Util.bmpToByteArray(takeScreenShot(), true);// 设置缩略图
							msg.title = title;
							msg.description = "";
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						} else if (sharePic.equals("2")) {
							WXWebpageObject pageObj = new WXWebpageObject();
							pageObj.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(pageObj);
							msg.mediaObject = pageObj;
							msg.thumbData = Util.bmpToByteArray(GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl)), true);// 设置缩略图
							msg.title = title;
							msg.description = "";
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							Bundle localBundle = new Bundle();
							req.toBundle(localBundle);
							MMessageAct.sendToWx(WebViewActivity.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
							popupWindow.dismiss();
						}
					}
				}
			}
		});

		btn_cft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the WeChat buttons, this one closes the popup on every non-blank path,
				// including when authorization is still pending.
				if (StringUtils.isBlank(url)) {
					popupWindow.dismiss();
					mShowDialog("网页地址错误");
				} else {
					// The stored token is read fresh on each click. A valid one shares at once;
					// otherwise authorization runs first and AuthListener calls weiboShare once it
					// gets a valid token.
					mAccessToken = AccessTokenKeeper.readAccessToken(WebViewActivity.this);
					if (mAccessToken.isSessionValid()) {
						weiboShare();
					} else {
						mWeiboAuth = new WeiboAuth(WebViewActivity.this, "YOUR_SINA_APP_KEY",
								"http://auth.example/m/auth/sina",
								"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
						// SSO 授权，没有微博客户端时它自己改走网页授权
						mSsoHandler = new SsoHandler(WebViewActivity.this, mWeiboAuth);
						// The result of this authorization comes back through onActivityResult,
						// which passes it to mSsoHandler.
						mSsoHandler.authorize(new AuthListener());
					}
					popupWindow.dismiss();
				}
			}
		});
		// Called last, so all three listeners are set before the popup becomes visible.
		show(layout);
	}

	public void show(View pop) {
		// Builds the popup full screen and focusable, over a transparent background, centred on
		// the activity's decor view; outside touches are turned off.
		popupWindow = new PopupWindow(WebViewActivity.this);
		popupWindow.setContentView(pop);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// Alpha byte 0x00 makes the colour fully transparent, so only the inflated layout shows.
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);// 透明背景
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	private String buildTransaction(String type) {
		// Prefix plus current milliseconds, for example "webpage" and 1234 give "webpage1234"; a
		// null prefix gives just "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK under request code 101 sends the page to the address in extra "102". An
		// empty address reloads the current page; any other is loaded after toUrl adds the
		// session.
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				// Assumes data and its extras are present whenever the result is RESULT_OK.
				Bundle infos = data.getExtras();
				int code = infos.getInt("101");
				String url = infos.getString("102");
				String refresh = infos.getString("103");
				if (TextUtils.isEmpty(url)) {
					webView.reload();
				} else {
					webView.loadUrl(toUrl(url));
				}
			}
		}
		// SSO 授权回调
		if (mSsoHandler != null) {
			// Every result, request 101 included, is passed on once authorization has been
			// started.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void weiboShare() {
		// Same six-way table as the WeChat buttons. The page URL goes in as the text, and the
		// description follows shareMethod. Every branch uses the bare millisecond string as its
		// transaction id, not buildTransaction.
		if (shareMethod.equals("0")) {
			Toast.makeText(WebViewActivity.this, "该内容无法分享", Toast.LENGTH_SHORT).show();
		} else if (shareMethod.equals("1")) {
			if (sharePic.equals("0")) {
				// 1. 初始化微博的分享消息
				// 用于传递文本信息。
				TextObject textObject = new TextObject();
				textObject.text = url;
				textObject.title = title;
				textObject.description = shareContent;
				// 2. 初始化从第三方到微博的消息请求
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = textObject;
				// 用transaction唯一标识一个请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
			} else if (sharePic.equals("1")) {
				// 1. 初始化微博的分享消息
				// 用于传递文本信息。
				TextObject textObject = new TextObject();
				textObject.text = url;
				textObject.title = title;
				textObject.description = shareContent;
				// 图片分享
				ImageObject imageobject = new ImageObject();
				Bitmap bitmap = takeScreenShot();
				// If the screenshot or download gave null, the ImageObject is still attached, just
				// with no image set.
				if (bitmap != null) {
					imageobject.setImageObject(bitmap);
				}
				// 2. 初始化从第三方到微博的消息请求
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobject;
				// 用transaction唯一标识一个请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
			} else if (sharePic.equals("2")) {
				// 1. 初始化微博的分享消息
				// 用于传递文本信息。
				TextObject textObject = new TextObject();
				textObject.text = url;
				textObject.title = title;
				textObject.description = shareContent;
				// 图片分享
				ImageObject imageobject = new ImageObject();
				// May block the main thread for the whole download and returns null on failure.
				Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
				if (bitmap != null) {
					imageobject.setImageObject(bitmap);
				}
				// 2. 初始化从第三方到微博的消息请求
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobject;
				// 用transaction唯一标识一个请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
			}
		} else if (shareMethod.equals("2")) {
			if (sharePic.equals("0")) {
				// 1. 初始化微博的分享消息
				// 用于传递文本信息。
				TextObject textObject = new TextObject();
				textObject.text = url;
				textObject.title = title;
				textObject.description = "";
				// 2. 初始化从第三方到微博的消息请求
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = textObject;
				// 用transaction唯一标识一个请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
			} else if (sharePic.equals("1")) {
				// 1. 初始化微博的分享消息
				// 用于传递文本信息。
				TextObject textObject = new TextObject();
				textObject.text = url;
				textObject.title = title;
				textObject.description = "";
				// 图片分享
				ImageObject imageobject = new ImageObject();
				Bitmap bitmap = takeScreenShot();
				if (bitmap != null) {
					imageobject.setImageObject(bitmap);
				}
				// 2. 初始化从第三方到微博的消息请求
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobject;
				// 用transaction唯一标识一个请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
			} else if (sharePic.equals("2")) {
				// 1. 初始化微博的分享消息
				// 用于传递文本信息。
				TextObject textObject = new TextObject();
				textObject.text = url;
				textObject.title = title;
				textObject.description = "";
				// 图片分享
				ImageObject imageobject = new ImageObject();
				Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
				if (bitmap != null) {
					imageobject.setImageObject(bitmap);
				}
				// 2. 初始化从第三方到微博的消息请求
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobject;
				// 用transaction唯一标识一个请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(request);
			}
		}
	}

	// 截屏
	private Bitmap takeScreenShot() {
		// Enables and builds the decor view's drawing cache, then crops the status bar off the
		// top. On a 1080x1920 display with a frame top of 75, the result is 1080x1845, starting at
		// y 75.
		View view = this.getWindow().getDecorView();

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top offset is used as the status bar height.
		int statusBarHeight = frame.top;

		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		Bitmap screenShot = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
		// The crop has to be made before the cache is destroyed, because it is cut from the cache
		// bitmap.
		view.destroyDrawingCache();
		return screenShot;
	}

	/**
	 * 根据网络图标获取本地位图对象
	 * 
	 * @param url
	 *            {@link String} 网络图标地址
	 * @return {@link Bitmap} 位图对象
	 */
	private Bitmap GetLocalOrNetBitmap(final String url) {
		// The recursive call runs on the worker thread, so it takes the download path below. join
		// makes the worker's write to got[0] visible here. After an interruption the method
		// returns whatever got[0] holds, possibly null.
		if (Looper.myLooper() == Looper.getMainLooper()) {// 主线程不能联网：在子线程取图，等它取完
			final Bitmap[] got = new Bitmap[1];
			Thread thread = new Thread() {
				public void run() {
					got[0] = GetLocalOrNetBitmap(url);
				}
			};
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return got[0];
		}
		// Reads the whole response into memory before decoding. Any IOException, a malformed URL
		// included, ends in a null return.
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(), 1024);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 1024);
			copy(in, out);
			// Flushing pushes the last buffered bytes into dataStream; without it toByteArray
			// could miss the tail of the image.
			out.flush();
			final byte[] data = dataStream.toByteArray();
			// decodeByteArray returns null when the bytes are not a decodable image, so callers
			// can get null here even after a good download.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	// 复制流
	private void copy(final InputStream in, final OutputStream out) throws IOException {
		// Writes only the count just read, so the last chunk isn't padded; a 2500-byte image is
		// copied as 1024, 1024 and 452 bytes.
		byte[] b = new byte[1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Completes the Weibo path started by the share button: a valid token is saved and the share
	 * runs at once.
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(WebViewActivity.this, mAccessToken);
				weiboShare();
			} else {
				// An invalid token yields a failure toast, with any returned code on a second
				// line; cancelling does nothing, since the popup is already closed.
				String code = values.getString("code");
				String message = "新浪微博登录失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				sTShort(message);
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			sTShort("登录失败,请稍后再试!");
		}
	}

	/**
	 * 新浪微博分享监听器。
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// Reports success only for a non-empty response; an empty one shows nothing.
			if (!TextUtils.isEmpty(response)) {
				sTShort("新浪微博分享成功!");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			e.printStackTrace();
			sTShort("新浪微博分享失败!");
		}
	};

	@Override
	public void onBackPressed() {
		// Walks back through the page history before leaving the screen. After going back the
		// bridge stays removed until a later navigation through shouldOverrideUrlLoading adds it
		// again.
		if (webView.canGoBack()) {
			webView.removeJavascriptInterface("android");// 退回的页面可能不是本应用服务器的
			webView.goBack();
		} else {
			finish();
		}
	}

}
