/*
 * Shows the user's spending for the current month and lets them share it to WeChat or Sina Weibo.
 * onCreate sends request 101 for the month's statistics, and onSuccess splits each amount into
 * whole and fractional text, draws a percentage circle with the total laid over it, and fills a
 * four-row list. The share button creates the WeChat and Weibo clients and opens a popup; each
 * target sends the link with a screenshot, and Weibo first signs in through SSO when no stored
 * token is valid, with the result coming back through onActivityResult into AuthListener. The
 * shared text comes from description, which stays empty until onSuccess has run.
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.response.Res_ConsumeRecord;
import com.galdelin.util.AccessTokenKeeper;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONUtil;
import com.galdelin.util.view.CircleConsumeRecordView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint("WrongViewCast")
public class HcxConsumeRecordFragment extends BaseFragment {
    private Oauth2AccessToken mAccessToken;
    private WeiboAuth mWeiboAuth;
    private SsoHandler mSsoHandler;
    private IWeiboShareAPI mWeiboShareAPI;
    private FrameLayout fl_circleview;
    private TextView tv_deadtime;
    private ListView lv_consume;
    /**
     * The colour icons, category images and names are parallel arrays in the order metro, bus,
     * taxi, shopping. onSuccess builds moneyinte and moneydecm in the same order so that index j
     * describes one category.
     */
    private int[] icons = {R.drawable.icon_consume_green, R.drawable.icon_consume_blue,
            R.drawable.icon_consume_yellow, R.drawable.icon_consume_red};
    private int[] images = {R.drawable.icon_consume_subway, R.drawable.icon_consume_bus,
            R.drawable.icon_consume_taxt, R.drawable.icon_consume_shopping};
    private String[] names = {"地铁", "公交", "的士", "购物"};
    private List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
    private ImageButton btn_left, btn_share;
    private IWXAPI api;
    /**
     * Each "inte" field holds the text before the decimal point and each "decm" field holds the
     * point plus what follows. For example, "12.50" becomes "12" and ".50".
     */
    private String businte, busdecm, metrointe, metrodecm, otherinte, otherdecm, taxiinte, taxidecm;
    /**
     * These are the parsed amounts from which onSuccess works out each category's share of the
     * total.
     */
    private float busf, metrof, otherf, taxif, totalf;
    private String TotalMoney;
    /**
     * Unlike the per-category fields, this holds the digits after the point without the leading
     * dot.
     */
    private String TotalDecim;
    private String[] moneyinte, moneydecm;
    private float[] arrPer;
    private final String url = "http://share.example/";
    /**
     * This stays empty until onSuccess assembles the spending summary, so sharing before the
     * response arrives sends an empty description.
     */
    private String description = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = Util.getClassName();
        try {
            // onSuccess writes into views that are found in onViewCreated, so it relies on the
            // response for this request coming back after the view exists.
            onRequest(101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequest(int code) throws Exception {
        super.onRequest(code);
        switch (code) {
            case 101:
                // The only request parameter is the current month, which selects the statistics
                // period.
                addParameter("date", Util.getNowMonth());
                get(Configuage.statisticsSjsztConsume(), code);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout parameters are not applied.
        return inflater.inflate(R.layout.hcx_cosumerecord, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fl_circleview = (FrameLayout) view.findViewById(R.id.circle_view);
        tv_deadtime = (TextView) view.findViewById(R.id.time_consume_record);
        lv_consume = (ListView) view.findViewById(R.id.consumerecore_lv);
        btn_left = (ImageButton) view.findViewById(R.id.left);
        btn_share = (ImageButton) view.findViewById(R.id.right);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                // The back button only pops the fragment back stack and does not close the
                // activity.
                manager.popBackStack();

            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each share click creates and registers fresh WeChat and Weibo clients before the
                // popup opens. weiboShare depends on mWeiboShareAPI having been set here.
                api = WXAPIFactory.createWXAPI(HcxConsumeRecordFragment.this.getActivity(),
                        Configuage.WX_KEY, false);
                api.registerApp(Configuage.WX_KEY);
                mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(
                        HcxConsumeRecordFragment.this.getActivity(), "YOUR_WEIBO_APP_KEY");
                mWeiboShareAPI.registerApp();
                share();

            }
        });
    }

    private Bitmap takeScreenShot() {
        View view = getActivity().getWindow().getDecorView();

        // The drawing cache of the whole decor view supplies the full-window pixels that are
        // cropped below.
        view.setDrawingCacheEnabled(true);

        view.buildDrawingCache();

        Bitmap screen = view.getDrawingCache();

        Rect frame = new Rect();

        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // The top of the visible display frame is the status bar height, and those rows are cut
        // off the image. For example, a 1080x1920 display with a 72-pixel status bar gives a
        // 1080x1848 image.
        int statusBarHeight = frame.top;

        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        Bitmap cropped = Bitmap.createBitmap(screen, 0, statusBarHeight, width, getActivity()
                .getWindowManager().getDefaultDisplay().getHeight()
                - statusBarHeight);

        // The cache is released only after the crop has been taken from it, so these two steps
        // must stay in this order.
        view.destroyDrawingCache();
        return cropped;

    }

    /**
     * show() creates this popup, and the three target handlers dismiss it. Those handlers can only
     * fire while the popup built by show() is on screen.
     */
    PopupWindow popupWindow;

    public void share() {

        // The payment dialog layout is reused by relabelling its three buttons as WeChat friends,
        // WeChat Moments and Sina Weibo.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        Button btn_zfb = (Button) layout.findViewById(R.id.btn_zfb);
        Button btn_yl = (Button) layout.findViewById(R.id.btn_yl);
        Button btn_cft = (Button) layout.findViewById(R.id.btn_cft);

        tv_title.setText("分享地址");
        btn_zfb.setText("微信好友");
        btn_yl.setText("微信朋友圈");
        btn_cft.setText("新浪微博");

        btn_zfb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the fixed non-blank url this branch is never taken. If url were blank, the
                // popup would close and an address-error dialog would appear instead.
                if (StringUtils.isBlank(url)) {
                    popupWindow.dismiss();
                    HcxConsumeRecordFragment.this.mShowDialog("网页地址错误");
                } else {
                    WXWebpageObject pageObj = new WXWebpageObject();
                    pageObj.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(pageObj);
                    msg.mediaObject = pageObj;
                    // The thumbnail is a screenshot taken at click time, while the popup is still
                    // showing.
                    msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(takeScreenShot(), true);
                    msg.title = "惠出行消费记录";
                    msg.description = description;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // The session scene sends to a single chat. The Moments button below is
                    // otherwise identical apart from its title and the timeline scene.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    Bundle localBundle = new Bundle();
                    // The request is serialised into a Bundle and passed straight to the WeChat
                    // app through MMessageAct, not through api.sendReq.
                    req.toBundle(localBundle);
                    MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY,
                            localBundle);
                    popupWindow.dismiss();
                }

            }
        });

        btn_yl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isBlank(url)) {
                    popupWindow.dismiss();
                    HcxConsumeRecordFragment.this.mShowDialog("网页地址错误");
                } else {
                    WXWebpageObject pageObj = new WXWebpageObject();
                    pageObj.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(pageObj);
                    msg.mediaObject = pageObj;
                    msg.thumbData = com.galdelin.htx.widget.Util.bmpToByteArray(takeScreenShot(), true);
                    msg.title = "惠出行";
                    msg.description = description;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    Bundle localBundle = new Bundle();
                    req.toBundle(localBundle);
                    MMessageAct.sendToWx(getActivity(), "weixin://sendreq?appid=" + Configuage.WX_KEY,
                            localBundle);
                    popupWindow.dismiss();
                }

            }
        });

        btn_cft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isBlank(url)) {
                    popupWindow.dismiss();
                    HcxConsumeRecordFragment.this.mShowDialog("网页地址错误");
                } else {
                    mAccessToken = AccessTokenKeeper.readAccessToken(HcxConsumeRecordFragment.this.getActivity());
                    // A stored valid token lets the share go out at once. Otherwise SSO
                    // authorisation starts, and the share then happens in AuthListener.onComplete.
                    if (mAccessToken.isSessionValid()) {
                        weiboShare(takeScreenShot());
                    } else {
                        mWeiboAuth = new WeiboAuth(getActivity(), "YOUR_WEIBO_APP_KEY",
                                "http://share.example/m/auth/sina",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                        // SSO 授权，没有微博客户端时它自己改走网页授权
                        mSsoHandler = new SsoHandler(getActivity(), mWeiboAuth);
                        mSsoHandler.authorize(new AuthListener());
                    }

                    // The popup closes in both branches, before any authorisation result arrives.
                    popupWindow.dismiss();
                }

            }
        });

        show(layout);
    }

    private String buildTransaction(final String type) {
        // A non-null type is used as a prefix, giving "webpage" followed by the current
        // milliseconds, while null gives the milliseconds alone. This keeps transaction ids
        // distinct between requests sent in different milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            // mSsoHandler is non-null only after the Weibo button has started an authorisation.
            // Forwarding the result here is what lets that flow finish and call AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the outcome of the SSO authorisation started in share().
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved so that later Weibo shares skip authorisation, and the
            // screenshot is then shared right away.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(getActivity(), mAccessToken);
                weiboShare(takeScreenShot());
            } else {
                String code = values.getString("code");
                String message = "新浪微博登录失败";
                // The failure toast gets the returned code appended only when the bundle carries a
                // non-empty one.
                if (!TextUtils.isEmpty(code)) {
                    message += "\nObtained the code: " + code;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(getActivity(), "登录失败,请稍后再试!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a success toast only for a non-empty response, and a failure toast with a stack trace
     * on a Weibo exception.
     */
    private RequestListener mListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                Toast.makeText(HcxConsumeRecordFragment.this.getActivity(), "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            Toast.makeText(HcxConsumeRecordFragment.this.getActivity(), "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
        }

    };

    public void weiboShare(Bitmap bitmap) {
        TextObject textObject = new TextObject();
        textObject.text = url;
        textObject.title = "惠出行消费记录";
        textObject.description = description;
        ImageObject imageobject = new ImageObject();
        // A null bitmap leaves the ImageObject empty, but it is still attached to the message.
        if (bitmap != null) {
            imageobject.setImageObject(bitmap);
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageobject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current milliseconds are used as the transaction id, following the same scheme as
        // buildTransaction with no prefix.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // This needs mWeiboShareAPI, which is only created by the share button's click handler.
        mWeiboShareAPI.sendRequest(request);
    }

    public void show(View layout) {
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setContentView(layout);
        // The popup fills the whole window, and the dialog layout positions its own content inside
        // it.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // The background has zero alpha, so it is fully transparent and only the inflated layout
        // is visible.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFail(String message, int errorcode, int code) throws Exception {
        super.onFail(message, errorcode, code);
        switch (code) {
            case 101:
                // Only request 101 is handled: a network error toast is shown and onError is
                // called. Failures for other codes are passed only to the superclass.
                Toast.makeText(getActivity(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
                onError(message, code);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) throws Exception {
        switch (code) {
            case 101:
                Util.log_result(tag, result);
                Res_ConsumeRecord resConsumeRecord = JSONUtil.fromJson(result, Res_ConsumeRecord.class);
                String busAmount = resConsumeRecord.getResult().getBusAmount();
                // The bus, metro and other amounts are expected to be non-null and to contain a
                // decimal point, because index [1] of the split is read directly. For example,
                // "8.00" gives "8" and ".00".
                businte = busAmount.split("\\.")[0];
                busdecm = "." + busAmount.split("\\.")[1];
                busf = Float.parseFloat(busAmount);

                String metroAmount = resConsumeRecord.getResult().getMetroAmount();
                metrointe = metroAmount.split("\\.")[0];
                metrodecm = "." + metroAmount.split("\\.")[1];
                metrof = Float.parseFloat(metroAmount);

                String otherAmount = resConsumeRecord.getResult().getOtherAmount();
                otherinte = otherAmount.split("\\.")[0];
                otherdecm = "." + otherAmount.split("\\.")[1];
                otherf = Float.parseFloat(otherAmount);

                String taxiAmount = resConsumeRecord.getResult().getTaxiAmount();
                // Only the taxi amount may be missing. A null amount is shown as "0" and ".00" and
                // counts as zero in the percentages.
                if (taxiAmount != null) {
                    taxiinte = taxiAmount.split("\\.")[0];
                    taxidecm = "." + taxiAmount.split("\\.")[1];
                    taxif = Float.parseFloat(taxiAmount);
                } else {
                    taxiinte = "0";
                    taxidecm = ".00";
                    taxif = 0f;
                }

                String totalAmount = resConsumeRecord.getResult().getTotalAmount();
                // The total is also the denominator for the percentages below. With float
                // division, a zero total makes each share NaN or Infinity.
                totalf = Float.parseFloat(totalAmount);

                tv_deadtime.setText("截止到" + Util.getNowMonth() + "月,您总共消费" + totalAmount + "元");

                TotalMoney = totalAmount.split("\\.")[0];
                // The two total fields feed both the circle view and the overlaid amount text.
                TotalDecim = totalAmount.split("\\.")[1];

                // The order metro, bus, taxi, other matches the icon, image and name arrays used
                // when the list rows are built.
                moneyinte = new String[] {
                        metrointe, businte, taxiinte, otherinte
                };
                moneydecm = new String[] {
                        metrodecm, busdecm, taxidecm, otherdecm
                };

                // Each entry is a category's share of the total as a percentage. For example, 30
                // in metro out of 120 gives 25.0.
                arrPer = new float[] {
                        metrof / totalf * 100, busf / totalf * 100,
                        taxif / totalf * 100f, otherf / totalf * 100f
                };
                CircleConsumeRecordView view = new CircleConsumeRecordView(getActivity(), arrPer,
                        TotalMoney, TotalDecim);
                // FrameLayout draws later children on top, so adding the chart first keeps the
                // amount overlay added below visible above it.
                fl_circleview.addView(view);

                RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));

                RelativeLayout amountBlock = new RelativeLayout(getActivity());
                RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // RelativeLayout.TRUE centres the amount block within the circle
                // area.
                flp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                amountBlock.setLayoutParams(flp);

                TextView tv_amount = new TextView(getActivity());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The fixed id lets the decimal view's RIGHT_OF and ALIGN_BASELINE rules refer to
                // this view.
                tv_amount.setId(10000);
                tv_amount.setLayoutParams(lp);
                tv_amount.setGravity(Gravity.CENTER);
                tv_amount.setTextSize(30.0f);
                tv_amount.setText(TotalMoney);

                TextView tv_decim = new TextView(getActivity());
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.RIGHT_OF, 10000);
                // The small decimal part sits just right of the large whole number, on the same
                // text baseline. For example, "128.50" shows as a large "128" followed by a small
                // ".50元".
                lp2.addRule(RelativeLayout.ALIGN_BASELINE, 10000);
                tv_decim.setLayoutParams(lp2);
                tv_decim.setGravity(Gravity.CENTER);
                tv_decim.setTextSize(10.0f);
                tv_decim.setText("." + TotalDecim + "元");

                amountBlock.addView(tv_amount);
                amountBlock.addView(tv_decim);

                relativeLayout.addView(amountBlock);
                fl_circleview.addView(relativeLayout);

                // One row is built per category. The index runs over icons.length, which is four
                // and matches the lengths of the other four arrays.
                for (int j = 0; j < icons.length; j++) {
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("icon", icons[j]);
                    item.put("image", images[j]);
                    item.put("name", names[j]);
                    item.put("moneyinte", moneyinte[j]);
                    item.put("moneydecm", moneydecm[j]);
                    listItems.add(item);
                }

                // The keys and view ids pair up by position, so each map value is bound to the
                // view at the same index.
                SimpleAdapter adapter = new SimpleAdapter(getActivity(), listItems,
                        R.layout.hcx_consumerecord_foot, new String[] {
                                "icon", "image", "name", "moneyinte", "moneydecm"
                        }, new int[] {
                                R.id.icon_color, R.id.icon_image, R.id.consume_name,
                                R.id.consume_money_Inte, R.id.consume_money_decm
                        });

                lv_consume.setAdapter(adapter);
                resConsumeRecord.getResult().getRechargeAmount();
                // The taxi figure is rebuilt from its two parts, so a missing taxi amount appears
                // as "0.00". The other categories use the raw response strings.
                description = "公交消费:" + busAmount + ",地铁消费:" + metroAmount + ",其他消费:"
                        + otherAmount + ",的士消费:" + taxiinte + taxidecm + "。";
                break;

        }
    }
}
