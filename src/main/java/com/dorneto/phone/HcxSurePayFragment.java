/*
 * Confirms an order for a phone number and carries it through payment. onActivityCreated reads the
 * phone, amount, count and pay type from the arguments and shows them. The confirm button sends
 * request 104 to create the order, and a reply holding an order opens the confirmation popup from
 * pay(). Confirming sends request 105 for a payment token, except for type 5, which opens a web
 * view. The token then starts the UnionPay plug-in for type 2 or the Alipay SDK for type 3.
 * Plug-in results return through onActivityResult and Alipay results through handler, and both end
 * on the success or failure screen.
 */
package com.dorneto.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.bean.OrderBean;
import com.galdelin.htx.bean.OrderTnBean;
import com.galdelin.htx.response.Res_Order;
import com.galdelin.htx.response.Res_OrderTn;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONUtil;
import com.galdelin.util.pay.Result;
import com.unionpay.UPPayAssistEx;

/**
 * 确认订单Fragment
 */
public class HcxSurePayFragment extends BaseFragment {
	TextView sure_pay_phone,sure_pay_money,sure_pay_type;
	RelativeLayout surepay_btn;
	LinearLayout surepay_text_view;
	/**
	 * paymoney is only shown and passed on as text; it is never parsed as a number.
	 */
	String paymoney,phone;
	/**
	 * Order from the 104 reply. Request 105 and the type 5 web view read its order id, and pay(),
	 * which leads to both, is called only when it is non-null.
	 */
	OrderBean ob;
	/**
	 * Shared by pay() and ylinstall(). show() replaces it each time, and every button listener
	 * dismisses whichever popup it holds at that moment.
	 */
	PopupWindow popupWindow;
	/**
	 * paytype picks the payment route: 2 and 3 go through a token from request 105, and 5 goes
	 * through a web view. moneycount is sent as the order count.
	 */
	int paytype,moneycount;
	/**
	 * Reply to request 105; its url is the token handed to the payment plug-in or SDK.
	 */
	OrderTnBean obtn;
	private ImageButton ibt_left; 
	private ProgressDialog mProgress = null;
	
	final static private int M_CZ_OK 		= 0x000;
	final static private int M_CZ_FAIL		= 0x001;
	final static private int M_CZ_CANCEL	= 0x002;
	
	final static private int M_GETORDER_OK		= 0x003;
	final static private int M_GETORDER_FAIL		= 0x004;
	final static private int M_GETADS_OK		= 0x005;
	final static private int M_TN_UPAY_OK   = 0x006;
	final static private int MSG_PAY_RESULT = 100;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No parent is passed, so the layout parameters on the layout's root are not applied.
		return inflater.inflate(R.layout.hcx_sure_pay, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Only lookups happen here; text and listeners are set in onActivityCreated once the
		// arguments have been read.
		sure_pay_phone = (TextView)view.findViewById(R.id.sure_pay_phone);
		sure_pay_money = (TextView)view.findViewById(R.id.sure_pay_money);
		sure_pay_type = (TextView)view.findViewById(R.id.sure_pay_type);
		surepay_btn = (RelativeLayout)view.findViewById(R.id.surepay_btn);
		surepay_text_view = (LinearLayout)view.findViewById(R.id.surepay_text_view);
		ibt_left=(ImageButton)view.findViewById(R.id.left);
	}
 
	/**
	 * Adds the parameters and posts the request for the given code. 104 creates the order from the
	 * confirmed fields, and 105 asks for a payment token for ob. Any other code does nothing
	 * beyond the base call.
	 */
	@Override
	public void onRequest(int requestCode) throws Exception {
		super.onRequest(requestCode);
		switch (requestCode) {
		case 104://生成订单
			addParameter("mobile",phone);
			addParameter("source","03");
			addParameter("commondityId","449");//商品ID
			addParameter("count", moneycount+"");
			addParameter("paymentType", paytype+"");
			/**
			 * 2 银联
			 * 3支付宝
			 */

			post(Configuage.creatOrderInfo(),requestCode);
			break;

		case 105:
			addParameter("orderId", ob.getOrderId());
			// pay() sends type 5 to a web view and never sends 105 for it, so only types 2 and 3
			// are handled here.
			if(paytype==2){
				post(Configuage.getTn("unionpay"), requestCode);
			}else if(paytype==3){
				post(Configuage.getTn("alipay"), requestCode);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must hold keys "101" to "104". Count and type go through Integer.parseInt,
		// which throws NumberFormatException when either is missing or not a number.
		phone =  getArguments().getString("101");
		paymoney = getArguments().getString("102");
		String count = getArguments().getString("104");
		moneycount = Integer.parseInt(count);
		String getpaytype=getArguments().getString("103");
		paytype=Integer.parseInt(getpaytype);
		sure_pay_phone.setText(phone);
		sure_pay_money.setText(paymoney);
		// Only types 2, 3 and 5 set a label; any other value leaves the text from the layout.
		if(paytype==3){
			sure_pay_type.setText("支付宝");
		}else if(paytype==2){
			sure_pay_type.setText("手机银联");
		}
		else if(paytype==5){
			sure_pay_type.setText("财付通");
		}
		surepay_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			try {
				// An exception from building or posting the order request is only printed, and the
				// screen stays as it is.
				onRequest(104);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			
		});
		ibt_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Built without a Looper, so it is bound to the thread that constructs the fragment. alipay()
	 * sends its worker-thread result here as message 103, so the fragment transactions run on that
	 * thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 103://支付
				Log.d("XXXXXXXXXX", "obj:"+msg.obj);
				Result result = new Result((String) msg.obj);
				// Result parses the SDK's string. Only the status "9000" leads to the success
				// screen, and any other status opens the failure screen.
				if(result.getResultStatus().equals("9000")){
					toSucc();
				}else{
					FragmentManager manager = getFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					HcxPayFailFragment hcxPayFailFragment = new HcxPayFailFragment();
					transaction.replace(R.id.main_realcontent, hcxPayFailFragment, "hcxPayFailFragment");
					transaction.addToBackStack(null);
					// commitAllowingStateLoss does not throw if the activity has already saved its
					// state, which a late payment result could otherwise cause.
					transaction.commitAllowingStateLoss();
					}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the replies to onRequest under the same codes. For 104, a null order opens the
	 * failure screen and anything else opens the confirmation popup. For 105, the token is used
	 * according to paytype, and a null result does nothing, so the user stays on this screen.
	 */
	@Override
	public void onSuccess(String body, int requestCode) throws Exception {
		switch (requestCode) {
		case 104:

			Res_Order resOrder=JSONUtil.fromJson(body, Res_Order.class);
			ob=resOrder.getResult();
			if(ob != null){
				pay();
			}else{
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				HcxPayFailFragment hcxPayFailFragment = new HcxPayFailFragment();
				transaction.replace(R.id.main_realcontent, hcxPayFailFragment, "hcxPayFailFragment");
				transaction.addToBackStack(null);
				transaction.commit();
				}
			break;
		case 105:
			/**
			 * 判断paytype==2手机银联
			 * 3支付宝
			 */
			Res_OrderTn resOrderTn=JSONUtil.fromJson(body, Res_OrderTn.class);
			obtn=resOrderTn.getResult();
			if(obtn != null){
				String tn = obtn.getUrl();
				if(paytype==2){
					// The plug-in's outcome comes back later through the hosting activity's
					// onActivityResult, not through this return value.
					int result = UPPayAssistEx.startPay(getActivity(), null, null, tn, "00");
		    		if(result == -1){// 没有安装银联控件
		    			ylinstall();	
		    		}
				}
				else if(paytype==3){
					alipay(obtn.getUrl());
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("HcxSurePayFragment======>uPaydata:",requestCode+","+resultCode+","+data);
		// The hosting activity forwards only request code 10 here. pay_result is compared
		// case-insensitively, and values other than success, fail and cancel are ignored. No
		// result (the plug-in left without one) counts as cancel.
		String payResult = data == null ? null : data.getStringExtra("pay_result");
		if(payResult == null){
			payResult = "cancel";
		}
		if(payResult.equalsIgnoreCase("success")){
			toSucc();
		}else if(payResult.equalsIgnoreCase("fail")){
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			HcxPayFailFragment hcxPayFailFragment = new HcxPayFailFragment();
			transaction.replace(R.id.main_realcontent, hcxPayFailFragment, "hcxPayFailFragment");
			transaction.addToBackStack(null);
			transaction.commit();
		}else if(payResult.equalsIgnoreCase("cancel")){
			// Cancel, which includes a missing result, only shows a dialog and leaves this screen
			// in place.
			String msg = "取消了支付";
			mShowDialog(msg);
		}
	};
	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Shows the confirmation popup for the order in ob. Cancel closes it, and when app.IS_LOGIN is
	 * false it also pops the back stack to leave this screen. Submit either opens the type 5 web
	 * view or sends request 105, then closes the popup even if that step threw.
	 */
	public void pay()
	{
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_double, null);
		RadioButton btn_cancel = (RadioButton) layout.findViewById(R.id.btn_cancel);
		RadioButton btn_submit = (RadioButton) layout.findViewById(R.id.btn_submit);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!app.IS_LOGIN){	
					FragmentManager manager = getFragmentManager();
					manager.popBackStack();
					popupWindow.dismiss();
				}else{
				popupWindow.dismiss();}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if (paytype==5) {
						Bundle bundle = new Bundle();
						// Key "101" carries the URL built from the order id, and the phone and
						// amount travel under "108" and "109".
						bundle.putString("101", Configuage.cftPay(ob.getOrderId()));
						bundle.putString("102", "财付通支付");
						bundle.putString("104","caifutong");
						bundle.putString("107", "0");
						bundle.putString("108", phone);
						bundle.putString("109", paymoney);
						FragmentManager manager = getFragmentManager();
						FragmentTransaction transaction = manager
								.beginTransaction();
						WebViewFragment webViewFragment = new WebViewFragment();
						webViewFragment.setArguments(bundle);
						transaction.replace(R.id.main_realcontent, webViewFragment,
								"webViewFragment");
						transaction.addToBackStack(null);
						transaction.commit();
					} else {
						onRequest(105);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				popupWindow.dismiss();
			}
		});
		show(layout);
	}
	
	/**
	 * Offers to install the UnionPay plug-in after startPay reported it missing. Declining closes
	 * the popup; accepting starts the install and then closes it. The payment is not started again
	 * from here.
	 */
	public void ylinstall() {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_doubleshow, null);
		Button btn_left = (Button) layout.findViewById(R.id.btn_left);
		Button btn_right = (Button) layout.findViewById(R.id.btn_right);
		TextView tv = (TextView) layout.findViewById(R.id.tv_msg);
		tv.setText("需要安装银联控件,是否安装?");
		btn_left.setText("不安装");
		btn_right.setText("立即安装");
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UPPayAssistEx.installUPPayPlugin(getActivity());
				popupWindow.dismiss();
			}
		});
		show(layout);
	}
	
    /**
     * Replaces the content with the success screen, passing the phone and amount as "101" and
     * "102". phone+"" turns a null phone into the text "null".
     */
    public void toSucc(){
		Bundle bundle = new Bundle();
		bundle.putString("101", phone+"");
		bundle.putString("102", paymoney);
		FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			HcxPaySuccFragment hcxPaySuccFragment = new HcxPaySuccFragment();
			hcxPaySuccFragment.setArguments(bundle);
			transaction.replace(R.id.main_realcontent, hcxPaySuccFragment, "hcxPaySuccFragment");
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
    }
    
    /**
     * AliPay.pay returns its result string only once the SDK has finished, so it runs on a new
     * thread. The string returns to handler as message 103 and is handled on the handler's thread.
     */
    public void alipay(final String orderInfo){
    	try {
	    	new Thread(){
				@Override
				public void run() {
					AliPay alipay = new AliPay(getActivity(), handler);
					String result = alipay.pay(orderInfo);
					Message msg = new Message();
					msg.what = 103;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Shows layout in a new popup centred on the activity's decor view and stores it in
	 * popupWindow, replacing any earlier reference. The popup takes focus and does not treat
	 * outside touches as dismissal.
	 */
	public void show(View layout)
	{
		this.popupWindow = new PopupWindow(getActivity());
		this.popupWindow.setContentView(layout);
		// The popup covers the whole window.
		this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.popupWindow.setOutsideTouchable(false);
		this.popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(16777215);
		this.popupWindow.setBackgroundDrawable(dw);
		this.popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		this.popupWindow.update();
	}
}
