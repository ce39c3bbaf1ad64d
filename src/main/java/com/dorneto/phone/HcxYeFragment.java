/*
 * Shows the account balance screen. When the base class issues request 101, the balance is
 * fetched, and the tips are either fetched again as request 102 or loaded from the local ad store.
 * A successful balance response fills the labels, sets totalMoney and description, and recolours
 * the wave view through localTest. The share button registers the WeChat and Weibo APIs and opens
 * a full-screen popup with three targets; each one sends description together with a screenshot
 * that has the status bar cropped off. Weibo sharing reuses a stored valid token; without one, SSO
 * authorisation runs and AuthListener shares once a token arrives.
 */
package com.dorneto.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.db.ADDao;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.htx.response.Res_Ye;
import com.galdelin.util.AccessTokenKeeper;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONUtil;
import com.john.waveview.WaveView;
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

import org.apache.commons.lang.StringUtils;

@SuppressLint("WrongViewCast") 
public class HcxYeFragment extends BaseFragment {
	private WaveView waveview;
	private LinearLayout ll_yebtn;
	private ImageButton ibt_left;
	private ImageButton btn_share;
	TextView tv_ye;
	TextView tv_time;
	private TextView tv_cDecim;

	private TextView tv_cAmount;
	PopupWindow popupWindow;
	/**
	 * Text used by both WeChat messages and the Weibo text object; it is set only in onSuccess for
	 * request 101, so a share made before the balance loads carries an empty description.
	 */
	private String description = "";
	private FrameLayout frameLayout;

	// 新浪微博授权
	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Null until a Weibo share without a valid token starts authorisation; onActivityResult
	 * forwards results only while it is set.
	 */
	private SsoHandler mSsoHandler;
	// 新浪微博分享API
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Link sent to every target, as the WeChat webpage URL and as the Weibo text; each share
	 * button checks it with isBlank before building a message.
	 */
	private final String url = "http://share.example/";
	// 微信API
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstLoad(this,null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_ye, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only binds views here; the click listeners are attached in onActivityCreated, which runs
		// after this, so these fields are already set when it uses them.
		tv_ye = (TextView) view.findViewById(R.id.ye_money);
		tv_time = (TextView) view.findViewById(R.id.ye_deadtime);
		ll_yebtn = (LinearLayout) view.findViewById(R.id.ye_bt_view);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
		waveview = (WaveView) view.findViewById(R.id.waveview);
		tv_cAmount = (TextView) view.findViewById(R.id.c_amount);
		tv_cDecim = (TextView) view.findViewById(R.id.c_decim);
		frameLayout=(FrameLayout)view.findViewById(R.id.anim_view);
		btn_share= (ImageButton)view.findViewById(R.id.right);
		text = (LinearLayout) view.findViewById(R.id.ye_tips);
	}
	/**
	 * Colour values resolved once in onAttach and read by localTest: an outer circle, ring and
	 * inner circle colour for each of the three balance bands, plus transparent for the above-wave
	 * colour.
	 */
	int redcircle;
	int ringred;
	int abovered_bg;
	int orangecircle;
	int ringorange;
	int aboveorange_bg;
	int greencircle;
	int ringgreen;
	int abovegreen_bg;
	int transparent;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		redcircle=getResources().getColor(R.color.redcircle);
		ringred=getResources().getColor(R.color.ringred);
		abovered_bg=getResources().getColor(R.color.abovered_bg);
		orangecircle=getResources().getColor(R.color.orangecircle);
		ringorange=getResources().getColor(R.color.ringorange);
		aboveorange_bg=getResources().getColor(R.color.aboveorange_bg);
		greencircle=getResources().getColor(R.color.greencircle);
		ringgreen=getResources().getColor(R.color.ringgreen);
		abovegreen_bg=getResources().getColor(R.color.abovegreen_bg);
		transparent=getResources().getColor(R.color.transparent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ll_yebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces the main content with HcxPayFragment and records the change on the back
				// stack, so a back press or ibt_left's popBackStack returns to this screen.
				HcxPayFragment hcxPayFragment = new HcxPayFragment();
				FragmentManager manager = getFragmentManager(); 
    			FragmentTransaction transaction = manager.beginTransaction(); 
    			transaction.replace(R.id.main_realcontent, hcxPayFragment,"hcxPayFragment"); 
    			transaction.addToBackStack(null);
    			transaction.commit();

			}
		});

		ibt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				  // Pops the latest back-stack entry; nothing happens if the stack is empty.
				  FragmentManager manager= getFragmentManager();				  				   
		          manager.popBackStack();
				  
			}
		});
        btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both APIs are created and registered on every click before share() runs, so
				// mWeiboShareAPI is set by the time weiboShare is reached, whether directly or
				// after authorisation.
				api = WXAPIFactory.createWXAPI(getActivity(), Configuage.WX_KEY,
						false);
				api.registerApp(Configuage.WX_KEY);
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getActivity(),
						"YOUR_WEIBO_APP_KEY");
				mWeiboShareAPI.registerApp();
				
				share();
			}
		});
       
	}

	/**
	 * Picks a colour set from totalMoney: up to 29.99 is red, above 29.99 up to 99.99 is orange,
	 * above 99.99 is green. For example, a balance of "45.50" gives orange. Progress is always 50 in
	 * every branch. It runs on the calling (main) thread, since the wave view's setters touch the view.
	 */
	private void localTest() {

		Runnable t = new Runnable() {

			@Override
			@SuppressLint("ResourceAsColor")
			public void run() {
                
				// A NaN total, which Float.parseFloat gives for "NaN", fails all three tests, so
				// no colours change.
				if (totalMoney <= 29.99) {

					waveview.setAboveWaveColor(transparent);
					waveview.setOuterCircleColor(redcircle);
					waveview.setRingColor(ringred);
					waveview.setInnerCircleColor(abovered_bg);
					waveview.setProgress(50);

				} else if (totalMoney > 29.99 && totalMoney <= 99.99) {

					waveview.setAboveWaveColor(transparent);
					waveview.setOuterCircleColor(orangecircle);
					waveview.setRingColor(ringorange);
					waveview.setInnerCircleColor(aboveorange_bg);
					waveview.setProgress(50);

				} else if (totalMoney > 99.99) {

					waveview.setAboveWaveColor(transparent);
					waveview.setOuterCircleColor(greencircle);
					waveview.setRingColor(ringgreen);
					waveview.setInnerCircleColor(abovegreen_bg);
					waveview.setProgress(50);

				}
			}

		};

		t.run();

	}
	@Override
	public void onClick(View v) {
		
	}
		@Override
		public void onRequest(int requestCode) throws Exception {
			super.onRequest(requestCode);
			switch (requestCode) {			
			// The balance request carries code 101, which both onSuccess and onFail switch on.
			case 101:
				get(Configuage.getBalance(),requestCode);
				// adType selects the tips: if the config store reports a change, they are fetched
				// again as request 102 and handled by adResult; otherwise the stored beans are
				// shown at once.
				if (new SysConfigDao(getActivity()).isChange(adType)) {
					getWhitoutPop(Configuage.accountBalanceTips(), 102);
				} else {
					ads = new ADDao(getActivity()).getAdBeans(adType);
					addTextView();
				}	
				break;
			}
		}
		@Override
		public void onSuccess(String json, int requestCode) throws Exception {
			switch (requestCode) {
			case 101:
				// For example, "12.50" becomes "12" in tv_cAmount and ".50元" in tv_cDecim; a balance
				// without a '.', such as "12", shows ".00元".
				Res_Ye resYe = JSONUtil.fromJson(json, Res_Ye.class);
				tv_ye.setText("您的账户仅余" + resYe.getResult().getBalance() + "元");
				tv_time.setText("截止到"+ Util.getDay(resYe.getResult().getDeadline()));
				String moneyAmount = resYe.getResult().getBalance();
				// split takes a regex, so the dot is escaped; an unescaped "." would match every
				// character and leave no parts.
				String c_Amount = moneyAmount.split("\\.")[0];
				String c_Decim = moneyAmount.contains(".") ? moneyAmount.split("\\.")[1] : "00";
				// A non-numeric balance makes parseFloat throw here, after tv_ye and tv_time are
				// set but before the amount labels change.
				totalMoney = Float.parseFloat(moneyAmount);
				// Must run after totalMoney is updated, since localTest reads it to pick the band.
				localTest();
				tv_cAmount.setText(c_Amount);
				tv_cDecim.setText("." + c_Decim + "元");
				// The same text goes into all three shares; for example, a balance of "12.50"
				// yields 截止到<day>,您的账户仅余12.50元.
				description = "截止到"+ Util.getDay(resYe.getResult().getDeadline())
						+ ",您的账户仅余"
						+ resYe.getResult().getBalance()
						+ "元";
				break;
			case 102:
				// Tips response, handled with the same adType key that onRequest passed to the
				// config and ad stores.
				adResult(json,adType,1);
				break;
			}
			
		}
		@Override
		public void onFail(String rsdesc,int errorcode, int requestCode) throws Exception {
			super.onFail(rsdesc,errorcode, requestCode);
			switch (requestCode) {
			// Only the balance request shows a toast here; a failed request 102 gets only the
			// handling in super.onFail.
			case 101:		
				Toast.makeText(getActivity(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
				onError(rsdesc, requestCode);
				break;
			}
		}
	private Bitmap takeScreenShot() {
		// View是你需要截图的View
		View view = getActivity().getWindow().getDecorView();
		// Enabling and building the drawing cache lets getDrawingCache return the whole window
		// content, status bar area included.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap screen = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status-bar height; for example, 50 on a
		// 1920-pixel-tall display gives a crop 1870 pixels tall starting at y = 50.
		int statusBarHeight = frame.top;

		// 获取屏幕长和高
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// 去掉状态栏
		Bitmap cropped = Bitmap.createBitmap(screen, 0, statusBarHeight, width, height
				- statusBarHeight);
		// The crop is made before the cache is destroyed, because createBitmap reads from the
		// cached bitmap.
		view.destroyDrawingCache();
		return cropped;
	}
	   public void share() {
			// Reuses the three-button dialog_pay layout and relabels its buttons as WeChat
			// friends, WeChat Moments and Sina Weibo.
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
					if (StringUtils.isBlank(url)) {
						popupWindow.dismiss();
						mShowDialog("网页地址错误");

					} else {
						WXWebpageObject pageObj = new WXWebpageObject();
						pageObj.webpageUrl = url;
						WXMediaMessage msg = new WXMediaMessage(pageObj);
						msg.mediaObject = pageObj;
						// A fresh screenshot is taken on each tap, so the thumbnail shows the
						// screen at the moment of sharing.
						msg.thumbData = com.galdelin.htx.widget.Util
								.bmpToByteArray(takeScreenShot(), true);
						msg.title = "惠出行消费记录";
						msg.description = description;

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						// The session scene sends to a single chat; the Moments button below
						// differs only in this scene and in the title.
						req.scene = SendMessageToWX.Req.WXSceneSession;
						Bundle localBundle = new Bundle();
						req.toBundle(localBundle);
						MMessageAct.sendToWx(
								getActivity(),
								new StringBuilder("weixin://sendreq?appid=")
										.append(Configuage.WX_KEY).toString(),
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
						mShowDialog("网页地址错误");
					} else {
						WXWebpageObject pageObj = new WXWebpageObject();
						pageObj.webpageUrl = url;
						WXMediaMessage msg = new WXMediaMessage(pageObj);
						msg.mediaObject = pageObj;
						msg.thumbData = com.galdelin.htx.widget.Util
								.bmpToByteArray(takeScreenShot(), true);
						msg.title = "惠出行";
						msg.description = description;
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
							// The timeline scene posts to Moments; in every other respect this
							// mirrors the friends button.
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						Bundle localBundle = new Bundle();
						req.toBundle(localBundle);
						MMessageAct.sendToWx(
								getActivity(),
								new StringBuilder("weixin://sendreq?appid=")
										.append(Configuage.WX_KEY).toString(),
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
						mShowDialog("网页地址错误");
					} else {
						// A token saved by an earlier authorisation is reused, and SSO starts only
						// when it is not valid.
						mAccessToken = AccessTokenKeeper
								.readAccessToken(getActivity());
						// 判断用户是否已经登陆过,是否处于登陆状态
						if (mAccessToken.isSessionValid()) {
							weiboShare(takeScreenShot());
						} else {
							mWeiboAuth = new WeiboAuth(
									getActivity(),
									"YOUR_WEIBO_APP_KEY",
									"http://share.example/m/auth/sina",
									"email,direct_messages_read,direct_messages_write,"
											+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
											+ "follow_app_official_microblog,"
											+ "invitation_write");

							// SSO 授权，没有微博客户端时它自己改走网页授权

							mSsoHandler = new SsoHandler(getActivity(),
									mWeiboAuth);
							// AuthListener completes the share once a token arrives; the SSO
							// result comes back through onActivityResult, which hands it to
							// mSsoHandler.
							mSsoHandler.authorize(new AuthListener());
						}
						// The popup closes at once in both branches, without waiting for
						// authorisation to finish.
						popupWindow.dismiss();
					}
				}
			});

			show(layout);
		} 
	private String buildTransaction(final String type) {
		// For example, "webpage" becomes "webpage" followed by the current millisecond count; null
		// gives only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// mSsoHandler is set only once Weibo authorisation has started, so other activity
			// results pass through without reaching it.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	public void weiboShare(Bitmap bitmap) {
		TextObject textObject = new TextObject();
		textObject.text = url;
		textObject.title = "惠出行余额";
		textObject.description = description;

		ImageObject imageobject = new ImageObject();
		// Without a bitmap, the empty ImageObject is still attached to the message.
		if (bitmap != null) {
			imageobject.setImageObject(bitmap);
		}

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = textObject;
		weiboMessage.imageObject = imageobject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// Requires mWeiboShareAPI, which is created by the share button's click.
		mWeiboShareAPI.sendRequest(request);
	}
	public void show(View view) {
		// Each call stores a new popup in the field, so later dismiss calls close the most
		// recently shown one.
		popupWindow = new PopupWindow(getActivity());
		popupWindow.setContentView(view);
		// 设置宽度
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置焦点外不可点
		popupWindow.setOutsideTouchable(false);
		//设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		// Alpha 00 makes the background fully transparent, so only the inflated layout shows over
		// the screen.
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(
				this.getActivity().getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
		// 刷新状态 
		popupWindow.update();
	}
	/**
	 * Receives the result of the SSO authorisation started by the Weibo button.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// A valid token is saved so the next Weibo share skips authorisation, and the share
			// then runs with a new screenshot.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(getActivity(), mAccessToken);
				weiboShare(takeScreenShot());
			} else {
				String message = "新浪微博登录失败";
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。

				String code = values.getString("code");
				// The code value, when present, is appended to the failure message shown in the
				// toast.
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
			}
		}

		/**
		 * Cancelling authorisation shows nothing and shares nothing.
		 */
		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getActivity(), "登录失败,请稍后再试!", Toast.LENGTH_SHORT)
					.show();

		}

	}
     /**
      * Shows the success toast only for a non-empty response; an empty one shows nothing, and an
      * exception prints its stack trace and shows a failure toast.
      */
     private RequestListener mListener = new RequestListener() {
		
		@Override
		public void onWeiboException(WeiboException e) {
			e.printStackTrace();	
			Toast.makeText(getActivity(), "新浪微博分享失败!",Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				Toast.makeText(getActivity(), "新浪微博分享成功!",Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	/**
	 * One key for the tips: it is passed to isChange and getAdBeans in onRequest and to adResult
	 * in onSuccess.
	 */
	String adType="accountBalanceTips";
	/**
	 * Set from the balance in onSuccess and read by localTest; before any balance loads it is 0,
	 * which falls in the red band.
	 */
	private float totalMoney;
}
