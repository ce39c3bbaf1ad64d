/*
 * Base fragment that sends HTTP requests through ServerSupportManager and turns each reply into
 * success, failure or error callbacks for subclasses, which must implement onSuccess. Request
 * parameters build up in the shared paras and filePaths fields, which post and get read when they
 * send. Most keys are held back while no session exists and saved auto-login data is present. In
 * that case a login request (key 20001) is sent first and the held requests are replayed from
 * login_res once its reply arrives. It also provides a loading dialog, message popups, ViewFlipper
 * paging and ad display.
 */
package com.galdelin.htx.base;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galdelin.htx.bean.HomeAdBean;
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
 * Receives its own HTTP replies through reqCallBack, because each ServerSupportManager is created
 * with this fragment as the callback.
 */
public abstract class BaseFragment extends Fragment implements OnClickListener, IUICallBackInterface {

    /**
     * True while popupDialog is showing, so a second loading dialog replaces the first instead of
     * stacking on top of it.
     */
    private boolean isShow = false;

    /**
     * ListView数组集合
     */
    public PullToRefreshListView[] prls;

    /**
     * ListView数组集合
     */
    public ListView[] lvs;
    
    /**
     * ListView数组集合
     */
    public SwipeListView[] slvs;

    /**
     * 上拉刷新，下拉加载数组集合
     */
    public PullToRefreshBase.OnRefreshListener2[] refreshListener;

    /**
     * Adapter数组集合
     */
    public MyBaseAdapter[] adapters;

    public MyApplication app;


    /**
     * Id of the Activity-managed dialog last shown by mShowDialog(int); -1 means none has been
     * shown yet.
     */
    public int currentDialogId = -1;

    private Dialog popupDialog;

    PopupWindow popupWindow;

    public SharedPreferencesUtil spUtil;

    public ImageUtil imageUtil;

    public LinearLayout text;

    public ImageView image;

    int tab = 0;

    /**
     * Ads parsed by adResult; addImageView and the image click handler read element 0, and
     * addTextView shows every element.
     */
    public List<HomeAdBean> ads = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the log tag by reqCallBack and onFail.
        tag = Util.getClassName();
        app = (MyApplication) getActivity().getApplication();
        spUtil = new SharedPreferencesUtil(getActivity());
        imageUtil = new ImageUtil(getActivity());
    }

    /**
     * 启动
     *
     * @param url        请求地址
     * @param isLodding  是否启动加载框
     * @param isCanCelet 是否可取消
     * @param msg        文字
     * @param key        区分不同的请求的键值，也可以区分不同的返回业务逻辑
     */
    public void post(String url, boolean isLodding, boolean isCanCelet, String msg, int key) {

        // Keys 20001 and 20002 are the ones login_req sends, so they must bypass this gate or the
        // login request would queue behind itself; the other listed keys also go out without
        // waiting for a session.
        if (key != 10001 && key != 10002 && key != 20001 && key != 10003&&key!=20002&&key!=10000) {
            // Holds the current paras list by reference; login_req assigns a new list instead of
            // clearing this one, so the queued parameters survive. The trailing 1 marks the
            // request as a post when sendWaiting replays it.
            Object[] req = { url, paras, filePaths, isLodding, isCanCelet, msg, key, 1 };
            if (!login()) {
                waitLogin.add(req);// 自动登录有了答复后再发
                return;
            }
        }
        // post and get never reset paras after sending, so values added stay for the next request
        // unless onRequest or login_req replaces the list.
        if (paras == null) {
            paras = new ArrayList<>();
        }
        ServerSupportManager mana = new ServerSupportManager(getActivity(), this);

        // A new manager is created for each request, and its reply comes back through reqCallBack
        // with the same key.
        mana.supportRequest(url, paras, filePaths, isLodding, isCanCelet, msg, key, 1);
    }

    /**
     * 启动
     *
     * @param url        请求地址
     * @param isLodding  是否启动加载框
     * @param isCanCelet 是否可取消
     * @param msg        文字
     * @param key        区分不同的请求的键值，也可以区分不同的返回业务逻辑
     */
    public void get(String url, boolean isLodding, boolean isCanCelet, String msg, int key) {
        // Same login gate as post; the queued entry ends in 2 so sendWaiting replays it as a get.
        if (key != 10001 && key != 10002 && key != 20001 && key != 10003&& key!=20002 && key!=10000) {
            Object[] req = { url, paras, filePaths, isLodding, isCanCelet, msg, key, 2 };
            if (!login()) {
                waitLogin.add(req);// 自动登录有了答复后再发
                return;
            }
        }
        if (paras == null) {
            paras = new ArrayList<>();
        }
        ServerSupportManager mana = new ServerSupportManager(getActivity(), this);

        mana.supportRequest(url, paras, filePaths, isLodding, isCanCelet, msg, key, 2);
    }

    /**
     * 启动
     *
     * @param url
     * @param isShow 是否启动加载框
     * @param msg    文字
     * @param key    区分不同的请求的键值，也可以区分不同的返回逻辑
     */
    public void post(String url, boolean isShow, String msg, int key) {
        post(url, isShow, true, msg, key);
    }

    public void postWhitoutPop(String url, int key) {
        post(url, false, true, "\u8bf7\u7a0d\u7b49...", key);
    }

    /**
     * 启动
     *
     * @param url
     * @param msg 文字描述
     * @param key 区分不同的请求的键值，也可以区分不同的返回逻辑
     */
    public void post(String url, String msg, int key) {
        post(url, true, true, msg, key);
    }

    /**
     * 带进度条启动
     *
     * @param url
     * @param msg 文字描述
     */
    public void post(String url, String msg) {
        // Unlike the other shortcuts, this one makes the loading dialog non-cancelable and always
        // uses key 999.
        post(url, true, false, msg == null ? "\u8bf7\u7a0d\u7b49..." : msg, 999);
    }

    /**
     * 带进度条启动
     *
     * @param url
     */
    public void post(String url, int key) {
        post(url, true, true, "\u8bf7\u7a0d\u7b49...", key);
    }

    /**
     * 带进度条启动
     *
     * @param url
     * @param isShow 是否显示滚动框
     * @param key    区分不同的请求的键值，也可以区分不同的返回逻辑
     */
    public void get(String url, boolean isShow, String msg, int key) {
        get(url, isShow, true, msg, key);
    }

    public void getWhitoutPop(String url, int key) {
        get(url, false, true, "\u8bf7\u7a0d\u7b49...", key);
    }

    /**
     * 带进度条启动
     *
     * @param url
     * @param key 区分不同的请求的键值，也可以区分不同的返回逻辑
     */
    public void get(String url, String msg, int key) {
        get(url, true, true, msg, key);
    }

    /**
     * 带进度条启动
     *
     * @param url
     * @param msg 文字描述
     */
    public void get(String url, String msg) {
        get(url, true, false, msg == null ? "\u8bf7\u7a0d\u7b49..." : msg, 999);
    }

    /**
     * 带进度条启动
     *
     * @param url
     * @param key 区分不同的请求的键值，也可以区分不同的返回逻辑
     */
    public void get(String url, int key) {
        get(url, true, true, "\u8bf7\u7a0d\u7b49...", key);
    }

    @SuppressWarnings("static-access")
    @Override
    public void reqCallBack(Object response, int key, int type) throws Exception {
        String result = null;
        // Only a real response object gets past here; null and HttpReqCode values have already
        // been reported through onFail.
        if (HttpResponseStatus(response, key)) {
            result = response.toString();
            Util.log_result(tag, "From:=====" + result);

            // Parsed before the switch, so login replies are parsed here as well, but only the
            // default branch uses the result.
            Res_Base base = JSONUtil.fromJson(result, Res_Base.class);

            switch (key) {
                // Both login keys go to login_res and never reach onSuccess, onUnSuccess or
                // onFail.
                case 20001://登录
                case 20002:
                    login_res(result, key);
                    break;
                default:
                    // A body that does not parse, or any reply of type 2, takes the lenient path
                    // below.
                    if (base == null || type == 2) {
                        try {
                            // With no parsed message field, a type 2 reply is still passed to
                            // onSuccess as raw text, while any other type is reported as "no data"
                            // (101). For example, a type 1 reply of "[]" ends in onFail(null, 101,
                            // key).
                            if (base == null || base.getMessage() == null) {
                                if (type == 2) {
                                    onSuccess(result, key);
                                } else {
                                    onFail(null, 101, key);
                                }
                                break;
                            }
                            if (base.isSuccess()) {
                                try {
                                    onSuccess(result, key);
                                } catch (Exception e) {
                                    onError(e.getMessage(), key);
                                }
                            } else
                                if (!base.isSuccess()) {
                                    onUnSuccess(result, key);
                                } else {
                                    try {
                                        onFail(null, 102, key);
                                    } catch (Exception e) {
                                        onError(e.getMessage(), key);
                                    }
                                }

                        } catch (Exception e) {
                            onError(e.getMessage(), key);
                        }


                    } else {
                        // A parsed body from any type other than 2 is routed by its success flag
                        // alone: true goes to onSuccess, false goes to onUnSuccess.
                        if (base.isSuccess()) {
                            try {
                                onSuccess(result, key);
                            } catch (Exception e) {
                                onError(e.getMessage(), key);
                            }
                        } else
                            if (!base.isSuccess()) {
                                onUnSuccess(result, key);
                            } else {
                                try {
                                    onFail(null, 102, key);
                                } catch (Exception e) {
                                    onError(e.getMessage(), key);
                                }
                            }
                    }
                    break;
            }

        }
    }

    /**
     * Called with the raw response text and the request key; an exception thrown here is passed to
     * onError with its message.
     */
    public abstract void onSuccess(String result, int key) throws Exception;

    /**
     * 初始化数组资源
     *
     * @param size 数组大小
     */
    public void initListView(int size) {
        // Every list-related array gets the same length, so one index refers to the same list slot
        // in each array.
        prls = new PullToRefreshListView[size];
        lvs = new ListView[size];
        slvs = new SwipeListView[size];
        refreshListener = new PullToRefreshBase.OnRefreshListener2[size];
        adapters = new MyBaseAdapter[size];
    }

    /**
     * Parameters for the next post or get; they are replaced by onRequest and login_req and
     * appended to by addParameter.
     */
    public List<Parameter> paras;

    public Map<String, String> filePaths;

    /**
     * Starts a fresh parameter set and a fresh file map; when a session exists, it adds it as
     * hcxtoken so the request is sent with that session.
     */
    public void onRequest(int key) throws Exception {
        paras = new ArrayList<>();
        filePaths = new HashMap<>();
        if (StringUtils.isNotBlank(SyncHttpClient.SESSION)) {
            paras.add(new Parameter("hcxtoken", SyncHttpClient.SESSION));
        }

    }


    public void addParameter(String key, String value) {
        if (paras == null) {
            paras = new ArrayList<>();
        }
        paras.add(new Parameter(key, value));
    }


    /**
     * For login key 20001 this clears both login flags on the application; for any other key it
     * shows the server message in a popup, if the message is not blank.
     */
    public void onUnSuccess(String result, int key) throws Exception {
        if (key == 20001) {
            app.IS_LOGIN = false;
            app.IS_SZT = false;
        } else {
            Res_Base base = JSONUtil.fromJson(result, Res_Base.class);
            if (!StringUtils.isBlank(base.getMessage()))
                mShowDialog(base.getMessage());
        }
    }

    /**
     * No-op by default; every failure path in this class ends here, so subclasses override it to
     * react to errors.
     */
    public void onError(String result, int key) throws Exception {

    }

    /**
     * Codes: 100 no network, 101 empty reply, 102 server error. Each code is logged, and then
     * onError is called with the same result and key.
     */
    public void onFail(String result, int error, int key) throws Exception {
        switch (error) {
            case 100:
                Util.log_result(tag, "From:=====error_nonetwork"); //无网络
                break;
            case 101:
                Util.log_result(tag, "From:=====error_reqnull"); //请求无数据返回
                break;
            case 102:
                Util.log_result(tag, "From:=====error_servererror"); //服务器出错返回
                break;
            default:
                break;
        }
        onError(result, key);
    }

    /**
     * Returns true only for a non-null response that is not an HttpReqCode. An HttpReqCode other
     * than no_network or error returns false without any callback.
     */
    public boolean HttpResponseStatus(Object response, int serviceCode) throws Exception {
        boolean flag = false;
        if (response == null) {
            try {
                onFail(null, 101, serviceCode);
            } catch (Exception e) {
                onError(e.getMessage(), serviceCode);
            }

        } else if (response instanceof HttpReqCode) {
            if (((HttpReqCode) response).equals(HttpReqCode.no_network)) {
                try {
                    onFail(null, 100, serviceCode);
                } catch (Exception e) {
                    onError(e.getMessage(), serviceCode);
                }
            } else if (((HttpReqCode) response).equals(HttpReqCode.error)) {
                try {
                    onFail(null, 102, serviceCode);
                } catch (Exception e) {
                    onError(e.getMessage(), serviceCode);
                }
            }
        } else {
            // Any other object counts as a usable reply; reqCallBack turns it into a string with
            // toString.
            flag = true;
        }
        return flag;
    }

    public String getResourcesMessage(int id) {
        return getResources().getString(id);
    }

    public String tag;


    public void popDialog(String msg) {
        popDialog(msg, true);
    }

    public void popStartDialog(String msg) {
        popstartDialog(msg, true);
    }

    /**
     * Any dialog already showing is dismissed first, so at most one loading dialog exists at a
     * time.
     */
    public void popDialog(String msg, boolean isCanCel) {
        if (isShow)
            popDialogDismiss();
        isShow = true;
        // The translucent theme without a title bar lets the loading layout float over the current
        // screen.
        popupDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.drawable.loading_layout);
        TextView txtMsg = (TextView) popupDialog.findViewById(R.id.left_textView);
        txtMsg.setText(msg);
        popupDialog.setCancelable(isCanCel);
        popupDialog.show();

    }
    public void popstartDialog(String msg,boolean isCanCel){
        if (isShow)
            popDialogDismiss();
        isShow = true;
        popupDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.drawable.loading_layout);
        TextView txtMsg = (TextView) popupDialog.findViewById(R.id.left_textView);
        txtMsg.setText(msg);
        popupDialog.setCancelable(isCanCel);
        popupDialog.show();
    }

    /**
     * Safe to call when nothing is showing; it does nothing unless a dialog exists and isShow is
     * set.
     */
    public void popDialogDismiss() {
        if (popupDialog != null && isShow) {
            popupDialog.dismiss();
            popupDialog = null;
            isShow = false;
        }
    }

    /**
     * Uses the Activity's managed dialogs; removing the previous id forces it to be built again
     * the next time it is shown.
     */
    public void mShowDialog(int id) {
        if (currentDialogId != -1) {
            getActivity().removeDialog(currentDialogId);
        }
        currentDialogId = id;
        getActivity().showDialog(currentDialogId);
    }

    public void mShowDialog(String msg) {
        showDialog(msg, "\u63d0\u793a", null);
    }

    public void mShowDialog(String msg, String title, View.OnClickListener click) {
        showDialog(msg, title, click);
    }

    public void showDialog(String msg, String title, final View.OnClickListener click) {
        // Only one message popup is kept: a visible one is closed before the new one is built.
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
        }

        final View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show, null);
        final Button btn_ok = (Button) popupView.findViewById(R.id.btn_ok);
        TextView tv_msg = (TextView) popupView.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);
        if (StringUtils.isNotBlank(title)) {
            tv_title.setText(title);
        }
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        // With no callback the popup takes input focus; with a callback it stays unfocusable, and
        // only the OK button reacts.
        if (click == null) {
            popupWindow.setFocusable(true);
        }
        // Both OK handlers close the popup first; the second one then passes the button to the
        // caller's listener.
        if (click == null) {
            btn_ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } else {
            btn_ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    click.onClick(btn_ok);
                }
            });
        }
        // Shown centred over the Activity's decor view, so the full-screen transparent popup
        // covers the whole window.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Index of the child last shown through viewFilpperScroll; it is used to choose the slide
     * direction.
     */
    protected int mCurrentViewFlipIndex =0;

    /**
     * Picks the animation from the direction of travel. For example, moving from index 0 to 2 uses
     * the push-left animations, and moving from 2 back to 0 uses the push-right ones.
     */
    protected void viewFilpperScroll(ViewFlipper myViewFlip, int switchTo) {
        /**
         * 左右切换样式
         */
        if (mCurrentViewFlipIndex < switchTo) {
            myViewFlip.setInAnimation(getActivity().getApplicationContext(), R.anim.push_left_in);
            myViewFlip.setOutAnimation(getActivity().getApplicationContext(), R.anim.push_left_out);
        } else {
            myViewFlip.setInAnimation(getActivity().getApplicationContext(), R.anim.push_right_in);
            myViewFlip.setOutAnimation(getActivity().getApplicationContext(), R.anim.push_right_out);
        }
        // The index is stored only after the switch, so the next call compares against the child
        // now on screen.
        myViewFlip.setDisplayedChild(switchTo);
        mCurrentViewFlipIndex = switchTo;
    }

    /**
     * Wraps a bare JSON value in an object under "data". For example, "[1,2]" becomes
     * {"data":[1,2]}.
     */
    public String patchJson(String str) {
        return "{\"data\":" + str + "}";
    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there, which is the
     * main thread for a fragment, and the request starts on that thread.
     */
    Handler firstLoad = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 101:
                        // Calls onRequest on the fragment stored by firstLoad, not necessarily
                        // this one.
                        context.onRequest(101);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The fragment whose onRequest(101) the firstLoad handler runs; firstLoad sets it.
     */
    BaseFragment context;

    /**
     * After a 500 ms delay on a background thread, it sends message 101 to the given handler, or
     * to firstLoad when that handler is null. A custom handler must handle what == 101 itself.
     */
    public void firstLoad(final BaseFragment context, final Handler handler) {
        this.context = context;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (handler == null) {
                    Message message = firstLoad.obtainMessage();
                    message.what = 101;
                    message.sendToTarget();
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 101;
                    message.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * 登录
     *
     * @return true 已经登录或无法自动登录，程序继续.
     * false 已发起自动登录，请求等登录有了答复再发
     */
    public boolean login() {
        // Auto-login is tried only while there is no session at all.
        if (!StringUtils.isNotBlank(SyncHttpClient.SESSION)) {
            boolean autoLogin = spUtil.getBoolean("ugvdsoanvdfsdalk;", true);// 得到是否自动登录

            String accidString = spUtil.getString("dguaognjdFDAOSGIJU", "");// 得到保存的账号
            String pwdString = spUtil.getString("buaondslsdaofjdsjfsda", "");// 得到保存的密码
            // All three saved values are needed: the auto-login flag (true when never saved) and a
            // non-blank account and password.
            if (autoLogin && StringUtils.isNotBlank(accidString) && StringUtils.isNotBlank(pwdString)) {
                try {
                    login_req(20001);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // False tells post and get to queue their request; login_res replays it later.
                return false;
            }
        }
        // With a session, or with nothing to log in with, requests go out at once.
        return true;
    }

    /**
     * Account and password are read back here so the same values can be saved again after a
     * successful login.
     */
    public void login_res(String response, int key) throws Exception {
        String accidString = spUtil.getString("dguaognjdFDAOSGIJU", "");// 得到保存的账号
        String pwdString = spUtil.getString("buaondslsdaofjdsjfsda", "");// 得到保存的密码
        switch (key) {
                case 20001:// 登录
                    Res_Account res = JSONUtil.fromJson(response, Res_Account.class);
                    if (!res.isSuccess()) {// 自动登录被拒：不记登录，等着的请求不带会话照发
                        sendWaiting();
                        break;
                    }
                    spUtil.saveBoolean("ugvdsoanvdalk;", true);
                    spUtil.saveString("dguaognjdFDAOSGIJU", accidString);
                    spUtil.saveString("buaondslsdaofjdsjfsda", pwdString);
                    spUtil.saveBoolean("ugvdsoanvdfsdalk;", true);
                    // The session is saved to preferences and also set on SyncHttpClient.SESSION,
                    // which makes login() and onRequest treat the app as logged in.
                    spUtil.saveString("fdlfosdafldsjfos", res.getResult().getSession());
                    app.IS_LOGIN = true;
                    SyncHttpClient.SESSION = res.getResult().getSession();
                    app.setUserInfo(res.getResult());
                    app.IS_SZT = res.getResult().isSjszt();
                    // Runs only after the session is set, so replayed requests get the hcxtoken
                    // parameter.
                    sendWaiting();
                  break;
            case 20002:
                    // Key 20002 only updates the IS_SZT flag and does not replay waiting requests.
                    app.IS_SZT = JSONUtil.fromJson(response, Res_Base.class).isSuccess();
                break;
        }
    }

    /**
     * 自动登录时被拦下的请求：地址、参数、文件、加载框、可否取消、文字、键值、方式(1 post, 2 get)
     */
    private List<Object[]> waitLogin = new ArrayList<>();

    /**
     * 自动登录有了答复：被拦下的请求照原样发出，已登录则带上会话；页面已离开则不再发
     */
    @SuppressWarnings("unchecked")
    private void sendWaiting() {
        // Each queued entry holds url, params, files, loading flag, cancel flag, text, key and
        // method, in that order; the casts below depend on that order.
        for (Object[] req : waitLogin) {
            List<Parameter> p = req[1] == null ? new ArrayList<Parameter>() : (List<Parameter>) req[1];
            // The token is appended to the queued list itself, so a request made before login
            // carries the session obtained afterwards.
            if (StringUtils.isNotBlank(SyncHttpClient.SESSION)) {
                p.add(new Parameter("hcxtoken", SyncHttpClient.SESSION));
            }
            // When the fragment is no longer attached, the request is dropped, but it is still
            // cleared from the queue below.
            if (getActivity() != null) {
                new ServerSupportManager(getActivity(), this).supportRequest((String) req[0], p, (Map<String, String>) req[2],
                        (Boolean) req[3], (Boolean) req[4], (String) req[5], (Integer) req[6], (Integer) req[7]);
            }
        }
        // Cleared after the loop, so each queued request is sent or dropped once.
        waitLogin.clear();
    }

    /**
     * Both keys read the saved account. 20001 posts the saved password to log in, and 20002 sends
     * a get with no extra parameters.
     */
    public void login_req(int key) throws Exception {
        String accidString = spUtil.getString("dguaognjdFDAOSGIJU", "");// 得到保存的账号
        String pwdString = spUtil.getString("buaondslsdaofjdsjfsda", "");// 得到保存的密码
        switch (key) {
            case 20001:
                // A new list is assigned instead of clearing the old one, because a queued request
                // may still hold the old list.
                paras = new ArrayList<>();
                addParameter("pwd", pwdString);// 存下的已是加密后的密码
                addParameter("type", "login");
                postWhitoutPop(Configuage.registerOrLogin(accidString), key);
                break;
            case 20002:
                paras = new ArrayList<>();
                getWhitoutPop(Configuage.isSzt(accidString), key);
                break;
        }
    }

    /**
     * 解析广告数据，保存后显示为图片(isWap == 0)或文字
     */
    public void adResult(String response,String ad_ids,int isWap) throws Exception {
        // Cleared first, so the list always matches the latest response, and an empty array leaves
        // no ads.
        ads.clear();
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            ads.add(JSONUtil.fromJson(jsonArray.get(i).toString(), HomeAdBean.class));
        }
        if (new ADDao(getActivity()).updateAd(ads,ad_ids))// 没存好就仍算已变更，下次再取
            new SysConfigDao(getActivity()).setChange(ad_ids);
        // Any value other than 0 shows the ads as text rows.
        if(isWap==0)
         addImageView();
        else
         addTextView();
    }

    /**
     * Shows only the first ad's image, and hides the view when there are no ads.
     */
    public void addImageView() {
        if (image != null) {
            if (ads.size() > 0) {
                image.setVisibility(View.VISIBLE);
                imageUtil.getNetPic(image, Configuage.getImage(ads.get(0).getImage_url()));
            }else{
                image.setVisibility(View.GONE);
            }
            // The listener is attached even when the list is empty; the view is GONE then, so it
            // cannot be tapped.
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The WebViewFragment receives the first ad's link, its name, and an empty
                    // value under the three keys.
                    bundle.putString("101", ads.get(0).getImage_link());
                    bundle.putString("102", ads.get(0).getAd_name());
                    bundle.putString("104", "");
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    WebViewFragment webViewFragment = new WebViewFragment();
                    webViewFragment.setArguments(bundle);
                    ft.replace(R.id.main_realcontent,
                            webViewFragment, "webViewFragment");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        }
    }

    public void addTextView() {
        // With no ads, the rows already in the container stay in place.
        if (text != null&&ads.size()>0) {
            text.removeAllViews();// 再次显示时换掉旧的
            for (int i = 0; i < ads.size(); i++) {
                // One notice row is added per ad; the content text is rendered as HTML.
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.szt_notice, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_title.setText(ads.get(i).getAd_name());
                tv_content.setText(Html.fromHtml(ads.get(i).getText_title()));
                text.addView(view);
            }
        }
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void onRight(View v){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The message popup is owned by this fragment, so it is closed here and does not stay on
        // screen after the fragment is destroyed.
        if(popupWindow!=null&&popupWindow.isShowing())
            popupWindow.dismiss();
    }
}
