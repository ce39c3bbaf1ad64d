/*
 * Shows a web page whose address, title and sharing options arrive as fragment arguments, and lets
 * the user share that page to WeChat chats, WeChat Moments or Weibo. onViewCreated binds the
 * views, then onActivityCreated reads the arguments, sets orientation from the URL and calls
 * loadWebView. loadWebView runs on the main thread and appends the HTTP session id to same-host
 * URLs. It exposes this fragment to page scripts as "android" only for pages under
 * Configuage.SERVER. The share button creates the WeChat and Weibo API objects and then opens the
 * share popup, so weiboShare depends on that click having run first.
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.util.AccessTokenKeeper;
import com.galdelin.util.Util;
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
 * setJavaScriptEnabled(true) in loadWebView would otherwise raise a lint warning on this class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends BaseFragment {

    /**
     * Bound in onViewCreated; loadWebView and onActivityResult load pages into it.
     */
    private WebView webView;
    private ImageButton ibt_left;

    TextView tv_title;

    /**
     * Created anew by show() at the end of each share() call; every share button listener
     * dismisses it.
     */
    PopupWindow popupWindow;
    WebSettings settings;
    String url;
    String title;
    String forurl;
    /**
     * Argument "103"; when it is 1, toUrl leaves URLs untouched.
     */
    int type = 0;
    private TextView share;
    private String summary = "";
    /**
     * "0" blocks sharing, "1" shares with shareContent as description, "2" shares with an empty
     * description; other values make the share buttons do nothing.
     */
    private String shareMethod = "";
    /**
     * Used as the share description only when shareMethod is "1"; it starts empty.
     */
    private String shareContent = "";
    /**
     * Thumbnail choice: "0" none, "1" a screenshot of this window, "2" an image downloaded from
     * sharePicUrl through Configuage.getImage; any other value skips sending.
     */
    private String sharePic = "";
    private String sharePicUrl = "";

    /**
     * Set from argument "104"; only the value "caifutong" switches which argument keys feed phone,
     * money and the share fields.
     */
    private String caifutong = "";
    /**
     * Filled only on the caifutong path; backToApp passes phone and money on to the success
     * fragment.
     */
    private String phone = "";
    private String money = "";

    /**
     * Created and registered on each share button click, before share() runs.
     */
    private IWXAPI api;

    private WeiboAuth mWeiboAuth;
    /**
     * Non-null only after an SSO login has started; onActivityResult forwards results to it only
     * in that case.
     */
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    /** 微博分享接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI ;
    /**
     * Shows a success toast only for a non-empty response and a failure toast on any Weibo
     * exception.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                Toast.makeText(getActivity(), "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tag = Util.getClassName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.webview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = (TextView) view.findViewById(R.id.title_text);
        webView = (WebView) view.findViewById(R.id.webview);
        ibt_left = (ImageButton) view.findViewById(R.id.left);
        share = (TextView) view.findViewById(R.id.right);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Argument keys: "101" URL, "102" title, "103" type, "104" marker; keys "107" to "110"
        // mean different things per branch below.
        url = this.getArguments().getString("101");
        title = this.getArguments().getString("102");
        type = this.getArguments().getInt("103");
        caifutong = this.getArguments().getString("104");
        // On the caifutong path key "109" holds money; on the other path the same key holds the
        // sharePic flag.
        if(caifutong.equals("caifutong")){
            shareMethod = this.getArguments().getString("107");
            phone =  this.getArguments().getString("108");
            money =  this.getArguments().getString("109");
        }else{
            shareMethod = this.getArguments().getString("107", "0");// 未给分享方式的页面（首页、更多、广告）不能分享
            // sharePic and sharePicUrl have no defaults here, so a missing key leaves them null.
            sharePic =  this.getArguments().getString("109");
            sharePicUrl =  this.getArguments().getString("110");
        }

        Log.v("url========>", url);
        Log.v("getName========>", title);
        // A null, empty or whitespace-only title shows the fallback heading instead.
        if (StringUtils.isBlank(title)) {
            tv_title.setText("详情");
        } else {
            tv_title.setText(title);
        }
        // indexOf(...) > 0 needs the text after the first character, e.g. "page.html?heng=true"
        // turns landscape; any other URL forces portrait.
        if (url.indexOf("heng=true") > 0) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Loaded before the listeners are set; the share and back buttons only read fields filled
        // above.
        loadWebView(url);
        ibt_left.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Back pops this fragment off the fragment back stack instead of navigating inside
                // the WebView.
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
            }

        });
        share.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both SDK objects are rebuilt on each click; weiboShare uses mWeiboShareAPI, so
                // sharing to Weibo relies on this having run.
                api = WXAPIFactory.createWXAPI(getActivity(), Configuage.WX_KEY, false);
                api.registerApp(Configuage.WX_KEY);

                mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getActivity(), "YOUR_WEIBO_APP_KEY");
                mWeiboShareAPI.registerApp();
                share();
            }

        });
        // 按下或抬起时让 WebView 获取焦点
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false afterwards lets the WebView still handle every touch itself;
                // only the focus request is added.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        v.requestFocusFromTouch();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * url拼接jsessionid和hcxtoken
     */
    public String toUrl(String url) {
        if (type != 1 && StringUtils.isNotBlank(SyncHttpClient.SESSION)) {
            if (url.indexOf('?') == -1) {
                url = url + ";jsessionid=" + SyncHttpClient.SESSION + "?hcxtoken=" + SyncHttpClient.SESSION;
            } else {
                // String.replace rewrites every "?" in the URL, not just the first one.
                url = url.replace("?", ";jsessionid=" + SyncHttpClient.SESSION + "?");
                url = url + "&hcxtoken=" + SyncHttpClient.SESSION;
            }
        }
        return url;
    }
    /**
     * Page scripts can call this through the "android" interface; the call then arrives off the
     * main thread and is re-posted below.
     */
    @JavascriptInterface
    public void loadWebView(final String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 页面脚本在 JS 线程调用：WebView 只能在主线程用
            // Re-posts the same call and returns at once, so the body below runs only on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    loadWebView(url);
                }
            });
            return;
        }

        settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);

        // Each load clears session cookies, the cache and the history, so the WebView keeps no
        // earlier pages or session cookies.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        webView.clearCache(true);
        webView.clearHistory();
        settings.setJavaScriptEnabled(true);
        // For a null or empty URL the settings still change, but nothing loads and no clients are
        // attached.
        if (url != null && !url.equals("")) {
            // isSameSite compares against the fragment's own url field, so a script-supplied URL
            // on another host is loaded without the session.
            String result = isSameSite(url) ? toUrl(url) : url;
            Log.e("result", url);
            webView.loadUrl(result);

            WebViewDialog client = new WebViewDialog(getActivity());
            webView.setWebChromeClient(client);

            // Returns true in every case, so all link clicks go through here. Links followed this
            // way are loaded as given, without toUrl.
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("result", url);
                    // Only the suffixes ".apk" and ".APK" match; the download is handed to
                    // whatever app handles ACTION_VIEW for that URI.
                    if (url.endsWith(".apk") || url.endsWith(".APK")) {
                        String apkurl = url;
                        if (!url.startsWith("http")) {
                            apkurl = "http://" + url;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(apkurl));
                        startActivity(intent);
                    } else {
                        // Same landscape rule as onActivityCreated; getActivity() can be null if
                        // this callback fires after the fragment is detached.
                        if (url.indexOf("heng=true") > 0) {
                            if (getActivity() != null)
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            if (getActivity() != null)
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                        // The interface is changed before loadUrl because an added or removed
                        // interface only takes effect on the next page load.
                        if (url.startsWith(Configuage.SERVER)) {// JS 接口只给本应用服务器的页面
                            view.addJavascriptInterface(WebViewFragment.this, "android");
                        } else {
                            view.removeJavascriptInterface("android");
                        }
                        view.loadUrl(url);
                    }

                    return true;
                }
            });
            // 只向本应用服务器的页面暴露 JS 接口
            if (url.startsWith(Configuage.SERVER)) {
                webView.addJavascriptInterface(this, "android");
            } else {
                webView.removeJavascriptInterface("android");
            }
        }

    }

    private boolean isSameSite(String target) {
        if (this.url == null) {
            return false;
        }
        if (this.url.equals(target)) {
            return true;
        }
        String baseHost = Uri.parse(this.url).getHost();
        String targetHost = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(String result, int id) throws Exception {

    }

    @Override
    public void onUnSuccess(String result, int id) throws Exception {

    }

    @Override
    public void onError(String result, int id) throws Exception {

    }

    @Override
    public void onRight(View v) {
        super.onRight(v);

    }


    /**
     * Reuses the dialog_pay layout and relabels its three buttons as WeChat friend, Moments and
     * Weibo. Each listener checks url, then shareMethod, then sharePic.
     */
    public void share(){
        // 获取自定义弹出框实例
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay, null);
        TextView tv_title=(TextView) layout.findViewById(R.id.tv_title);
        Button btn_zfb=(Button) layout.findViewById(R.id.btn_zfb);
        Button btn_yl=(Button) layout.findViewById(R.id.btn_yl);
        Button btn_cft=(Button) layout.findViewById(R.id.btn_cft);

        tv_title.setText("分享地址");
        btn_zfb.setText("微信好友");
        btn_yl.setText("微信朋友圈");
        btn_cft.setText("新浪微博");
        // 微信好友
        btn_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank URL closes the popup and shows an error instead of sharing.
                if (StringUtils.isBlank(url)) {
                    popupWindow.dismiss();
                    mShowDialog("网页地址错误");
                } else {
                    // The "cannot share" toast leaves the popup open.
                    if (shareMethod.equals("0")) {
                        Toast.makeText(getActivity(), "该内容无法分享", Toast.LENGTH_SHORT).show();
                    }else if(shareMethod.equals("1")){

                        if(sharePic.equals("0")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            msg.title = title;
                            msg.description = shareContent;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Gives each request a unique "webpage"-prefixed transaction id.
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            // WXSceneSession sends to a chat; the Moments button below uses
                            // WXSceneTimeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            // The request is written into a Bundle and sent straight to WeChat
                            // with this app id, rather than through api.
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("1")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            // The screenshot is taken synchronously on the click, while the popup
                            // is open.
                            Bitmap localBitmap = takeScreenShot();
                            msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(localBitmap, true);
                            msg.title = title;
                            msg.description = shareContent;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("2")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            // Blocks the click until the download ends; on failure the bitmap is
                            // null.
                            Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                            msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(bitmap, true);
                            msg.title = title;
                            msg.description = shareContent;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }
                    }else if(shareMethod.equals("2")){

                        if(sharePic.equals("0")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            msg.title = title;
                            // shareMethod "2" sends the title and link with an empty description.
                            msg.description = "";
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("1")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            Bitmap localBitmap = takeScreenShot();
                            msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(localBitmap, true);
                            msg.title = title;
                            msg.description = "";
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("2")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                            msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(bitmap, true);
                            msg.title = title;
                            msg.description = "";
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }
                    }

                }
            }
        });
        // 微信朋友圈
        btn_yl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StringUtils.isBlank(url)) {
                    popupWindow.dismiss();
                    mShowDialog("网页地址错误");
                } else {
                    if (shareMethod.equals("0")) {
                        Toast.makeText(getActivity(), "该内容无法分享", Toast.LENGTH_SHORT).show();
                    }else if(shareMethod.equals("1")){

                        if(sharePic.equals("0")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            msg.title = title;
                            msg.description = shareContent;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            // Same branches as the friend button; only the scene differs.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("1")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            Bitmap localBitmap = takeScreenShot();
                            msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(localBitmap, true);
                            msg.title = title;
                            msg.description = shareContent;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("2")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                            msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(bitmap, true);
                            msg.title = title;
                            msg.description = shareContent;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }
                    }else if(shareMethod.equals("2")){

                        if(sharePic.equals("0")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            msg.title = title;
                            msg.description = "";
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("1")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            Bitmap localBitmap = takeScreenShot();
                            msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(localBitmap, true);
                            msg.title = title;
                            msg.description = "";
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }else if(sharePic.equals("2")){
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.mediaObject = webpage;
                            Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                            msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(bitmap, true);
                            msg.title = title;
                            msg.description = "";
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            Bundle localBundle = new Bundle();
                            req.toBundle(localBundle);
                            MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY, localBundle);
                            popupWindow.dismiss();
                        }
                    }

                }
            }
        });
        // 新浪微博
        btn_cft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if (StringUtils.isBlank(url)) {
                    popupWindow.dismiss();
                    mShowDialog("网页地址错误");
                } else {
                    // A stored, still-valid token shares at once. Otherwise SSO login starts, and
                    // its result comes back through onActivityResult to AuthListener, which then
                    // calls weiboShare.
                    mAccessToken = AccessTokenKeeper.readAccessToken(getActivity());
                    if(mAccessToken.isSessionValid()){
                        weiboShare();
                    }else{
                        mWeiboAuth = new WeiboAuth(getActivity(), "YOUR_WEIBO_APP_KEY", "http://app.example/m/auth/sina", "email,direct_messages_read,direct_messages_write," +
                                "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write");
                        // SSO 授权，没有微博客户端时它自己改走网页授权
                        mSsoHandler = new SsoHandler(getActivity() , mWeiboAuth);
                        mSsoHandler.authorize(new AuthListener());
                    }
                    // The popup closes on both paths, before any login finishes.
                    popupWindow.dismiss();
                }

            }});
        // Must run after the listeners are set, since show() creates the popupWindow that they
        // dismiss.
        show(layout);

    }

    /**
     * 截取当前屏幕
     *
     * @return
     */
    private Bitmap takeScreenShot() {
        // View是你需要截图的View
        View view = this.getActivity().getWindow().getDecorView();
        // Draws the whole window into the drawing cache. The crop is made before
        // destroyDrawingCache releases that cache.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        this.getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is the status bar height. E.g. with top 75 and display
        // height 1920, rows 75 to 1919 are kept, giving a 1845-pixel-high image.
        int statusBarHeight = frame.top;

        int width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();

        // 去掉状态栏
        Bitmap screenShot = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width,
                height - statusBarHeight);
        view.destroyDrawingCache();
        return screenShot;
    }
    /**
     * On the main thread it starts a worker that calls this method again, now off the main thread,
     * and waits for it with join(). If that wait is interrupted, got[0] may still be null.
     */
    private Bitmap GetLocalOrNetBitmap(final String url) {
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
        // Off the main thread it reads the whole response into memory and decodes it. An
        // IOException or undecodable data gives null.
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            // Flushing pushes the BufferedOutputStream's last buffered bytes into dataStream;
            // without it toByteArray could miss up to 1024 bytes.
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Only the network stream needs closing; the output side wraps an in-memory buffer.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1, e.g. 2500 bytes arrive as 1024, 1024 and
     * 452.
     */
    private void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Full-screen and focusable, so the popup takes key and touch input over the page beneath;
     * outside touches do not close it.
     */
    public void show(View v) {
        // 创建弹出式菜单对象
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setContentView(v);
        popupWindow.setWidth( ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight( ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xffffff);
        popupWindow.setBackgroundDrawable(dw);
        // 显示在窗口中央
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        popupWindow.update();
    }


    /**
     * Returns "webpage" followed by the current time in milliseconds, or the time alone when type
     * is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 returns a URL under key "102": an empty one reloads the current page,
        // otherwise the URL gets toUrl's session handling without a same-host check.
        switch (requestCode) {
            case 101:
                getActivity();
                if (resultCode == Activity.RESULT_OK) {

                    Bundle infos = data.getExtras();
                    infos.getInt("101");
                    String url = infos.getString("102");
                    infos.getString("103");
                    if (TextUtils.isEmpty(url))
                        webView.reload();
                    else
                        webView.loadUrl(toUrl(url));
                }
                break;
        }

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Runs for every result, after the switch, so the SSO login can finish whatever
            // request code it used.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void login(String url){


    }
    /**
     * 新浪微博授权回调接口
     *
     */
    class AuthListener implements WeiboAuthListener {

        /**
         * Cancelling does nothing; the popup was already dismissed when login began.
         */
        @Override
        public void onCancel() {
        }

        /**
         * A valid token is saved and shared right away. Otherwise a toast shows, with the returned
         * code appended when there is one.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(getActivity(), mAccessToken);
                weiboShare();
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                String message = "新浪微博登录失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(getActivity(), "登录失败,请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors the WeChat branches: the text is the URL, and the description follows shareMethod.
     * The image follows sharePic. A null bitmap still attaches an empty ImageObject. The
     * millisecond transaction id tells requests apart.
     */
    public void weiboShare() {
        if (shareMethod.equals("0")) {
            Toast.makeText(getActivity(), "该内容无法分享", Toast.LENGTH_SHORT).show();
        }else if(shareMethod.equals("1")){

            if(sharePic.equals("0")){

                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = shareContent;
                // 用 WeiboMultiMessage 对象来包装分享文字、图片、音频、视频，
                // 注意，最终选择分享到微博的信息取决于用户（多项选择），最多只能有一个媒体内容
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                // 设置分享的文本对象
                weiboMessage .textObject = textObject;
                // 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request  = new SendMultiMessageToWeiboRequest ();
                // 用 transaction 唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(request);

            }else if(sharePic.equals("1")){
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = shareContent;

                ImageObject imageobject = new ImageObject();
                Bitmap localBitmap = takeScreenShot();
                if(localBitmap!=null){
                    imageobject.setImageObject(localBitmap);
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                // 设置分享的文本对象
                weiboMessage .textObject = textObject;
                weiboMessage .imageObject = imageobject;

                // 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request  = new SendMultiMessageToWeiboRequest ();
                // 用 transaction 唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(request);
            }else if(sharePic.equals("2")){
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = shareContent;

                ImageObject imageobject = new ImageObject();
                Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                if(bitmap!=null){

                    imageobject.setImageObject(bitmap);
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage .textObject = textObject;
                weiboMessage.imageObject = imageobject;

                // 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request  = new SendMultiMessageToWeiboRequest ();
                // 用 transaction 唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(request);
            }
        }else if(shareMethod.equals("2")){

            if(sharePic.equals("0")){
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = "";

                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                // 设置分享的文本对象
                weiboMessage.textObject = textObject;

                // 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request  = new SendMultiMessageToWeiboRequest ();
                // 用 transaction 唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(request);

            }else if(sharePic.equals("1")){
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = "";

                ImageObject imageobject = new ImageObject();
                Bitmap localBitmap = takeScreenShot();
                if(localBitmap!=null){
                    imageobject.setImageObject(localBitmap);
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                // 设置分享的文本对象
                weiboMessage .textObject = textObject;
                weiboMessage .imageObject = imageobject;

                // 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request  = new SendMultiMessageToWeiboRequest ();
                // 用 transaction 唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(request);
            }else if(sharePic.equals("2")){
                TextObject textObject = new TextObject();
                textObject.text = url;
                textObject.title = title;
                textObject.description = "";

                ImageObject imageobject = new ImageObject();
                Bitmap bitmap = GetLocalOrNetBitmap(Configuage.getImage(sharePicUrl));
                if(bitmap!=null){

                    imageobject.setImageObject(bitmap);
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage .textObject = textObject;
                weiboMessage.imageObject = imageobject;

                // 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request  = new SendMultiMessageToWeiboRequest ();
                // 用 transaction 唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(request);
            }
        }
    }
    /**
     * Callable by pages under Configuage.SERVER. true opens the success fragment with phone under
     * "101" and money under "102"; false opens the failure fragment. Both replace main_realcontent
     * and go on the back stack, so Back returns to this page.
     */
    @JavascriptInterface
    public void backToApp(boolean flag){
        Log.v("WebViewFragment======================>1133", "WebViewFragment .....backTpapp");
        if(flag){

            Bundle bundle = new Bundle();
            bundle.putString("101",phone);
            bundle.putString("102",money);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            HcxPaySuccFragment fragment = new HcxPaySuccFragment();
            fragment.setArguments(bundle);
            ft.replace(R.id.main_realcontent, fragment, "hcxPaySuccFragment");
            ft.addToBackStack(null);
            ft.commit();
        }else{
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            HcxPayFailFragment fragment = new HcxPayFailFragment();
            ft.replace(R.id.main_realcontent, fragment, "hcxPayFailFragment");
            ft.addToBackStack(null);
            ft.commit();
        }

    }


}
