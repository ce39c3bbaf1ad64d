/*
 * Hosts a full-screen WebView that opens an address passed in the launching Intent, with a popup
 * that shares that address to WeChat friends, WeChat Moments or Weibo. onCreate reads the extras
 * and passes the address to loadWebView, which adds the session id through toUrl and exposes this
 * activity to page JavaScript as "android" only for pages under Configuage.SERVER. share builds
 * the popup, and its three handlers read the shared fields shareMethod and sharePic to choose the
 * message text and thumbnail source. Weibo sharing first needs a stored or newly authorized token,
 * and SSO login results come back through onActivityResult.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galdelin.htx.widget.Util;
import com.galdelin.util.AccessTokenKeeper;
import com.galdelin.util.WebViewDialog;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.channel.MMessageAct;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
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

public class WebViewActivity2 extends BaseActivity {
    private WebSettings settings;
    /**
     * Address from extra "101"; every share message links to this plain value, not to the
     * session-decorated form that toUrl produces for loading.
     */
    private String url;
    /**
     * From extra "102"; used as the heading when not blank and as the title of every WeChat and
     * Weibo message.
     */
    private String title;
    private String forurl;
    private TextView tv_title;
    private WebView webView;

    private String summary = "";
    /**
     * Chooses the share text: "0" refuses with a toast, "1" sends shareContent as the description,
     * "2" sends an empty description. Any other value, including the initial empty string, matches
     * no branch, so the share handlers do nothing.
     */
    private String shareMethod = "";
    private String shareContent = "";
    /**
     * Chooses the thumbnail: "0" none, "1" a screenshot from takeScreenShot, "2" an image
     * downloaded from Configuage.getImage(sharePicUrl). Other values match no branch and nothing
     * is sent.
     */
    private String sharePic = "";
    private String sharePicUrl = "";
    private String caifutong = "";

    /**
     * Assigned in show, which share calls only after the button listeners are registered; those
     * listeners dismiss it, and a click can only arrive once the popup is showing.
     */
    PopupWindow popupWindow;
    private IWeiboShareAPI mWeiboShareAPI;
    private WeiboAuth mWeiboAuth;
    /**
     * Weibo token, read from AccessTokenKeeper when the Weibo button is tapped and replaced by
     * AuthListener after a new login.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Stays null until a Weibo login starts; onActivityResult forwards results to it only when it
     * is set.
     */
    private SsoHandler mSsoHandler;
    private IWXAPI api;

    @Override
    public void initView() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, because window features can't be
        // requested once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        tv_title = (TextView) findViewById(R.id.title_text);
        // The extras use numeric string keys: "101" is the address, "102" the title and "103" the
        // int kept in type, which toUrl checks.
        Bundle bundle = this.getIntent().getExtras();
        url = bundle.getString("101");
        title = bundle.getString("102");
        type = bundle.getInt("103");
        // A blank or null title falls back to a fixed default heading.
        if (StringUtils.isBlank(title)){
            tv_title.setText("详情");
        }else{
            tv_title.setText(title);
        }
        // A "heng=true" marker in the address forces landscape, otherwise portrait; indexOf > 0
        // counts only a match after the first character. The same test runs again for each in-page
        // navigation.
        if (url.indexOf("heng=true") > 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        loadWebView(url);
    }

    public String toUrl(String url) {
        // Returns the address unchanged when type is 1 or no session is stored.
        if (type != 1 && StringUtils.isNotBlank(SyncHttpClient.SESSION)) {
            if (url.indexOf('?') == -1)
                url = url + ";jsessionid=" + SyncHttpClient.SESSION+ "?hcxtoken="+ SyncHttpClient.SESSION;
            else {
                // String.replace rewrites every '?' in the address, and the token is then appended
                // as one more query parameter.
                url = url.replace("?", ";jsessionid=" + SyncHttpClient.SESSION + "?");
                url += "&hcxtoken=" + SyncHttpClient.SESSION;
            }

        }
        return url;
    }

    public void loadWebView(String url) {
        webView = (WebView) findViewById(R.id.webview);
        settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        // Session cookies are removed before the first load, so the server session reaches the
        // page only through the identifiers toUrl puts in the address.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        // Clearing cache and history before loading means back navigation can't return to pages
        // from an earlier use of this WebView.
        webView.clearCache(true);
        webView.clearHistory();
        settings.setJavaScriptEnabled(true);// 启用js
        // 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        if (url != null && !url.equals("")) {
            String fullUrl = toUrl(url);
            // 只记录不带会话标识的地址
            Log.e("result", url);
            webView.loadUrl(fullUrl);
            webView.setWebChromeClient(new WebViewDialog(this));// 支持对话框
            // Every link the page follows comes through this client. Addresses loaded here go to
            // view.loadUrl as they are, without toUrl, so later pages get no session suffix.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("result", url);
                    if (url.endsWith(".apk") || url.endsWith(".APK")) {
                        if (!url.startsWith("http"))
                            url = "http://" + url;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // Orientation is re-evaluated for each navigated address with the same
                        // "heng=true" rule as onCreate.
                        if (url.indexOf("heng=true") > 0) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        // js监听只给本应用服务器的页面
                        if (url.startsWith(Configuage.SERVER)) {
                            // The bridge is added or removed per navigation, so only addresses
                            // starting with Configuage.SERVER can call this activity's public
                            // methods from JavaScript.
                            view.addJavascriptInterface(WebViewActivity2.this, "android");
                        } else {
                            view.removeJavascriptInterface("android");
                        }
                        view.loadUrl(url);
                    }
                    // Returning true tells the WebView not to load the address itself; the
                    // branches above have already handled it.
                    return true;
                }
            });
            // The first page gets the same bridge rule, tested on the decorated fullUrl.
            if (fullUrl.startsWith(Configuage.SERVER)) {
                webView.addJavascriptInterface(this, "android");// 添加js监听 这样本应用服务器的html就能调用客户端
            } else {
                webView.removeJavascriptInterface("android");
            }
        }
    }

    /**
     * These BaseActivity callbacks have empty bodies here, so any result delivered to them is
     * ignored.
     */
    @Override
    public void onSuccess(String result, int reqCode) throws Exception {
    }

    @Override
    public void onUnSuccess(String result, int reqCode) throws Exception {
    }

    @Override
    public void onError(String result, int reqCode) throws Exception {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Set from extra "103" in onCreate; toUrl leaves addresses undecorated when it is 1.
     */
    int type;

    /**
     * The right title-bar action only shows a toast saying sharing isn't available; the share
     * popup is opened through share instead.
     */
    @Override
    public void onRight(View v) {
        super.onRight(v);
        Toast.makeText(this, "不能分享", Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the screen at once, whatever WebView history exists, unlike onBackPressed, which
     * steps back through pages first.
     */
    @Override
    public void onLeft(View v) {
        super.onLeft(v);
        this.finish();
    }

    /**
     * Reuses the dialog_pay layout and renames its three buttons to WeChat friend, WeChat Moments
     * and Weibo targets, then shows it with show.
     */
    public void share() {
        @SuppressWarnings("static-access")
        View selectBox = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null);
        TextView tv_title = (TextView) selectBox.findViewById(R.id.tv_title);
        Button btn_zfb = (Button) selectBox.findViewById(R.id.btn_zfb);
        Button btn_yl = (Button)selectBox.findViewById(R.id.btn_yl);
        Button btn_cft = (Button)selectBox.findViewById(R.id.btn_cft);
        tv_title.setText("分享地址");
        btn_zfb.setText("微信好友");
        btn_yl.setText("微信朋友圈");
        btn_cft.setText("新浪微博");
        // Sends to a WeChat chat (WXSceneSession). The six send branches differ only in
        // description and thumbnail, as chosen by shareMethod and sharePic.
        btn_zfb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank address closes the popup and shows an error dialog instead of sending.
                if (StringUtils.isBlank(url)) {
                    popupWindow.dismiss();
                    mShowDialog("网页地址错误");
                }else {
                    // With "0" only a toast appears and the popup stays open.
                    if (shareMethod.equals("0")) {
                        Toast.makeText(WebViewActivity2.this, "该内容无法分享", Toast.LENGTH_SHORT).show();
                    }else if (shareMethod.equals("1")) {
                        if (sharePic.equals("0")){
                            // No thumbnail: the message carries only the link, title and
                            // shareContent.
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = shareContent;
                            Req localReq = new Req();
                            // buildTransaction gives the request an id of "webpage" followed by
                            // the current milliseconds.
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            // Dismissed only after a send; a sharePic value outside "0".."2"
                            // leaves the popup open.
                            popupWindow.dismiss();
                        }else if(sharePic.equals("1")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            // The screenshot from takeScreenShot is turned into thumbnail bytes by
                            // Util.bmpToByteArray.
                            Bitmap bmp = takeScreenShot();
                            localWXMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = shareContent;
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("2")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            // The image download runs synchronously inside this click handler;
                            // GetLocalOrNetBitmap returns null if it fails.
                            Bitmap bmp = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                            localWXMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = shareContent;
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }
                    }else if (shareMethod.equals("2")) {
                        // Method "2" builds the same messages as "1" but with an empty
                        // description.
                        if (sharePic.equals("0")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = "";
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("1")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            Bitmap bmp = takeScreenShot();
                            localWXMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = "";
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("2")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            Bitmap bmp = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                            localWXMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = "";
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }
                    }
                }
            }
        });
        // Same branches as the WeChat friend button; the only difference is scene WXSceneTimeline,
        // which posts to Moments instead of a chat.
        btn_yl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isBlank(url)) {
                    popupWindow.dismiss();
                    mShowDialog("网页地址错误");
                }else {
                    if (shareMethod.equals("0")) {
                        Toast.makeText(WebViewActivity2.this, "该内容无法分享", Toast.LENGTH_SHORT).show();
                    }else if (shareMethod.equals("1")) {
                        if (sharePic.equals("0")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = shareContent;
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            // Timeline scene sends the message to Moments rather than to a single
                            // chat.
                            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("1")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            Bitmap bmp = takeScreenShot();
                            localWXMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = shareContent;
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("2")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            Bitmap bmp = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                            localWXMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = shareContent;
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }
                    }else if (shareMethod.equals("2")) {
                        if (sharePic.equals("0")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = "";
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("1")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            Bitmap bmp = takeScreenShot();
                            localWXMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = "";
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("2")){
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            localWXWebpageObject.webpageUrl = url;
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                            localWXMediaMessage.mediaObject = localWXWebpageObject;
                            Bitmap bmp = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                            localWXMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);
                            localWXMediaMessage.title = title;
                            localWXMediaMessage.description = "";
                            Req localReq = new Req();
                            localReq.transaction = buildTransaction("webpage");
                            localReq.message = localWXMediaMessage;
                            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            localReq.toBundle(localBundle);
                            MMessageAct.sendToWx(WebViewActivity2.this, "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }
                    }
                }
            }
        });
        // Weibo needs an access token: a valid stored one shares at once, otherwise login starts
        // and AuthListener.onComplete calls weiboShare after it succeeds.
        btn_cft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isBlank(url)) {
                    popupWindow.dismiss();
                    mShowDialog("网页地址错误");
                }else {
                    // 获取已存储的Token
                    mAccessToken = AccessTokenKeeper.readAccessToken(WebViewActivity2.this);
                    // AccessTokenKeeper keeps the token between runs, so a login is needed only
                    // when the stored one is no longer valid.
                    if (mAccessToken.isSessionValid()) {
                        weiboShare();
                    } else {
                        // 创建微博实例
                        mWeiboAuth = new WeiboAuth(WebViewActivity2.this, "YOUR_WEIBO_APP_KEY", "http://app.example/m/auth/sina", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                        // Both a web authorization and an SSO authorization are started, each with
                        // its own AuthListener; the SSO flow returns through onActivityResult.
                        mWeiboAuth.anthorize(new AuthListener());
                        mSsoHandler = new SsoHandler(WebViewActivity2.this, mWeiboAuth);
                        mSsoHandler.authorize(new AuthListener());
                    }
                    // The popup closes on both paths, before any login finishes.
                    popupWindow.dismiss();
                }
            }
        });
        // show creates popupWindow, which the listeners above rely on.
        show(selectBox);
    }

    /**
     * Puts the given view in a full-screen, focusable popup centered over this activity's decor
     * view; a new PopupWindow replaces the field each time.
     */
    public void show(View selectBox) {
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(selectBox);
        // 设置宽
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        // 设置高
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        // 设置是否可以接受点击事件,将会拦截所有的触屏事件,让PopupWindow不自动消失就将这个设置为false
        popupWindow.setOutsideTouchable(false);
        // 设置是否获取焦点
        popupWindow.setFocusable(true);
        // Fully transparent background.
        ColorDrawable dw = new ColorDrawable(0x00FFFFFF);// 设置背景，才能用back关闭
        popupWindow.setBackgroundDrawable(dw);
        // Offsets 0, 0 with Gravity.CENTER place the content in the middle of the screen.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    /**
     * Prefixes the current time in milliseconds with type, for example "webpage" followed by the
     * millisecond digits; null gives only the digits. Two calls in the same millisecond give the
     * same id.
     */
    private String buildTransaction(String type) {
        if (type == null)
            return String.valueOf(System.currentTimeMillis());
        else
            return type + System.currentTimeMillis();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, extra "102" is an address; an empty one reloads the current page, and
        // any other is loaded through toUrl so it gets the session suffix.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Bundle infos = data.getExtras();
            infos.getInt("101");
            String url = infos.getString("102");
            infos.getString("103");
            if (TextUtils.isEmpty(url)) {
                webView.reload();
            } else {
                webView.loadUrl(toUrl(url));
            }
        }
        // Every result, including request 101, is also passed to the SSO handler once a Weibo
        // login has been started; the SSO login completes only through this forward.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the outcome of both Weibo login flows started by the Weibo button.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid token is stored and used to share right away.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(WebViewActivity2.this, mAccessToken);
                weiboShare();
            } else {
                // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
                String code = values.getString("code");
                String message = "新浪微博登录失败";
                // When the login returns a "code" value, it is appended to the failure message
                // shown to the user.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                sTShort(message);
            }
        }

        @Override
        public void onCancel() {

        }

        /**
         * Any login exception ends with a short retry message and no share.
         */
        @Override
        public void onWeiboException(WeiboException e) {
            sTShort("登录失败,请稍后再试!");
        }
    }

    /**
     * Shows success only for a non-empty response; an empty response shows nothing, and errors are
     * logged before a failure toast.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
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

    /**
     * Applies the same shareMethod and sharePic rules as the WeChat buttons, but puts the page
     * address in the text object's text.
     */
    public void weiboShare(){
        if (shareMethod.equals("0")) {
            Toast.makeText(this, "该内容无法分享", Toast.LENGTH_SHORT).show();
        }else if (shareMethod.equals("1")) {
            // Text only: no image object is attached.
            if (sharePic.equals("0")){
                // 初始化文本对象
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = shareContent;
                // 初始化微博的分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = textObject;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                // 发送请求消息到微博，唤起微博分享界面
                mWeiboShareAPI.sendRequest(request);
            }else if(sharePic.equals("1")){
                // Screenshot variant.
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = shareContent;
                // 设置 Bitmap 类型的图片到图片对象里
                ImageObject imageobject = new ImageObject();
                Bitmap bitmap = takeScreenShot();
                // When no bitmap is available, an empty ImageObject is still attached to the
                // message.
                if (bitmap != null) {
                    imageobject.setImageObject(bitmap);
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = textObject;
                weiboMessage.imageObject = imageobject;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                // 发送请求消息到微博，唤起微博分享界面
                mWeiboShareAPI.sendRequest(request);
            }else if(sharePic.equals("2")){
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = shareContent;
                // 设置 Bitmap 类型的图片到图片对象里
                ImageObject imageobject = new ImageObject();
                // Same synchronous download as in the WeChat handlers; a failed download gives
                // null and the image stays unset.
                Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                if (bitmap != null) {
                    imageobject.setImageObject(bitmap);
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = textObject;
                weiboMessage.imageObject = imageobject;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                // 发送请求消息到微博，唤起微博分享界面
                mWeiboShareAPI.sendRequest(request);
            }
        }else if (shareMethod.equals("2")) {
            // Method "2" mirrors the three branches above, with an empty description.
            if (sharePic.equals("0")){
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = "";
                // 初始化微博的分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = textObject;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                // 发送请求消息到微博，唤起微博分享界面
                mWeiboShareAPI.sendRequest(request);
            }else if(sharePic.equals("1")){
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = "";
                // 设置 Bitmap 类型的图片到图片对象里
                ImageObject imageobject = new ImageObject();
                Bitmap bitmap = takeScreenShot();
                if (bitmap != null) {
                    imageobject.setImageObject(bitmap);
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = textObject;
                weiboMessage.imageObject = imageobject;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                // 发送请求消息到微博，唤起微博分享界面
                mWeiboShareAPI.sendRequest(request);
            }else if(sharePic.equals("2")){
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = "";
                // 设置 Bitmap 类型的图片到图片对象里
                ImageObject imageobject = new ImageObject();
                Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                if (bitmap != null) {
                    imageobject.setImageObject(bitmap);
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = textObject;
                weiboMessage.imageObject = imageobject;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                // 发送请求消息到微博，唤起微博分享界面
                mWeiboShareAPI.sendRequest(request);
            }
        }
    }

    /**
     * Opens HcxPaySuccFragment when flag is true, passing a single space under keys "101" and
     * "102", and HcxPayFailFragment otherwise.
     */
    public void backToApp(boolean flag) {
        if(flag){
            Intent intent = new Intent(this, HcxPaySuccFragment.class);
            intent.putExtra("101", " ");
            intent.putExtra("102", " ");
            sA(intent, true);
        }else{
            sA(HcxPayFailFragment.class, true);
        }
    }

    // 获取当前Activity的截屏
    private Bitmap takeScreenShot() {
        // 获取屏幕
        View decorview = this.getWindow().getDecorView();
        // The decor view's drawing cache gives a bitmap of the whole window as it is drawn now.
        decorview.setDrawingCacheEnabled(true);
        decorview.buildDrawingCache();
        Bitmap bitmap = decorview.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        // The top of the visible display frame is taken as the status bar height.
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        // 获取屏幕长和高
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();

        // 去掉状态栏
        Bitmap screenShot = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
        decorview.destroyDrawingCache();

        return screenShot;
    }

    // 从网络中获取图片
    private Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            // Both the input and the output are buffered in 1024-byte blocks.
            InputStream in = new BufferedInputStream(imageUrl.openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            final BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            // flush empties the BufferedOutputStream into dataStream; without it, up to the last
            // 1024 bytes would be missing from toByteArray.
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Copies until read returns -1, writing only the count read each time, so a short final block
     * isn't padded.
     */
    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through WebView history before leaving; at the first page the activity
        // finishes.
        if (webView.canGoBack()) {
            // After going back, the bridge stays removed until a later navigation adds it again
            // through the WebViewClient.
            webView.removeJavascriptInterface("android");// 退回的页面可能不是本应用服务器的
            webView.goBack();
        } else {
            finish();
        }
    }

}
