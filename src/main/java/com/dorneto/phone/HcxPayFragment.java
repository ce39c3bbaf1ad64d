/*
 * Lets the user enter a mobile number, pick one of six recharge amounts and one of three
 * payment-type buttons, shows the price, and on submit checks the number before moving to a
 * confirmation fragment. onActivityCreated builds both radio groups in code, wires the listeners,
 * and half a second later posts message 101 to the handler, which loads the banner ads and fires
 * requests 106 and 103. Every network call goes through onRequest by an integer code, and its
 * reply comes back to onSuccess or onFail under the same code. Fields such as moneycount, paytype,
 * mb, ob and phone carry state from one request to the next, and every dialog is shown through the
 * single popupWindow field.
 */
package com.dorneto.phone;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.bean.HomeAdBean;
import com.galdelin.htx.bean.MoneyBean;
import com.galdelin.htx.bean.OrderBean;
import com.galdelin.htx.bean.OrderTnBean;
import com.galdelin.htx.bean.PayActivityAdBean;
import com.galdelin.htx.db.ADDao;
import com.galdelin.htx.db.PhoneDao;
import com.galdelin.htx.db.SysConfigDao;
import com.galdelin.htx.response.Res_Money;
import com.galdelin.htx.response.Res_Order;
import com.galdelin.htx.response.Res_OrderTn;
import com.galdelin.htx.response.Res_PayActivityAd;
import com.galdelin.htx.widget.BadgeView;
import com.galdelin.util.EditTextKeyListener;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.json.JSONArray;
import com.galdelin.util.mobile.json.JSONUtil;
import com.galdelin.util.pay.Result;
import com.galdelin.util.view.FlowRadioGroup;
import com.galdelin.util.view.FlowRadioGroup.OnCheckedChangeListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class HcxPayFragment extends BaseFragment implements OnCheckedChangeListener{

	/**
	 * Number input. Its text toggles the connect/remove buttons, drives validation and is sent by
	 * requests 102 and 104.
	 */
	EditText et_phone;
	TextView tip_phone;
	TextView pay_money;

	/**
	 * Starts from shared preferences and is replaced by the "101" argument when arguments exist,
	 * so it can become null if that key is absent. The submit handler sets it from et_phone, and
	 * request 107 and its success branch use this copy rather than the live text.
	 */
	String phone = "";
	RelativeLayout btn_sub;//提交
	private LinearLayout btn_pays_view;//充值金额
	private FlowRadioGroup frg_pay;

	private FlowRadioGroup rg_paytype;

	private LinearLayout btn_paytypes_view;//支付方式
	
	/**
	 * Indices 0-5 hold the amount buttons, matched to moneyArray by index, and 6-8 hold the
	 * payment-type buttons. Each button's view id equals its index, and the checked-change
	 * listeners use checkedId directly as an index into this array.
	 */
	private RadioButton[] mradiobtn = new RadioButton[9];
	
	private ImageView[] mImageView;
	/**
	 * Count sent with commodity 449. Each count equals the chosen amount divided by 50, so 100
	 * gives 2, and the initial 2 matches the default selection of button 0.
	 */
	private int moneycount=2;

	/**
	 * Becomes 5, 2 or 3 for buttons 6, 7 or 8. Request 105 only posts for 2 and 3, and pay() skips
	 * request 105 entirely when this is 5.
	 */
	private int paytype=5;

	private ImageButton ibt_left;

	List<HomeAdBean> ads;//广告图片信息
	/**
	 * Keyed by amount-button index (0-5), filled by addImageView from ad names.
	 */
	Map<Integer,HomeAdBean> adMap;//广告图片信息

	MoneyBean mb;
	OrderBean ob;
	OrderTnBean obtn;
	PayActivityAdBean payActivityAdBean;
	TextView text;

	/**
	 * show() replaces this on every call, so the dismiss handlers always close the most recently
	 * shown dialog.
	 */
	PopupWindow popupWindow;
	private PhoneDao phoneDao;
	Button btn_connect;
	Button btn_remove;

	/**
	 * Screen size in pixels, read in onActivityCreated. The button widths are derived from width,
	 * so both groups must be built after it is set.
	 */
	int width;
	int height;
	/**
	 * addImageView looks up adMap with this index, and -1 matches none of the keys 0-5 that it
	 * stores.
	 */
	int btnIndex = -1;
	
	//促销条幅
	String systype = "rechargeAmountAd";

	private String paymoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigns the base class's tag field.
		tag = Util.getClassName();
	}

	/**
	 * Labels of amount buttons 0-5, in button order. Request 106's success branch compares its
	 * badge amounts against these values.
	 */
	private int[] moneyArray = new int[] {100,150,200,300,400,50};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hcx_pay, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btn_sub = (RelativeLayout) view.findViewById(R.id.pay_btn);
		// Submit stays unclickable until onActivityCreated finishes wiring it.
		btn_sub.setClickable(false);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_phone.setKeyListener(new EditTextKeyListener(3));

		btn_connect = (Button) view.findViewById(R.id.btn_connect);
		btn_remove = (Button) view.findViewById(R.id.btn_remove);

		text = (TextView) view.findViewById(R.id.pay_ads);

		ads = new ArrayList<HomeAdBean>();
		adMap = new HashMap<Integer, HomeAdBean>();

		btn_pays_view = (LinearLayout)view.findViewById(R.id.btn_paysview);
		btn_paytypes_view = (LinearLayout)view.findViewById(R.id.paytypeview);
		tip_phone = (TextView) view.findViewById(R.id.pay_errortip);
		pay_money = (TextView) view.findViewById(R.id.paynumber);
		ibt_left = (ImageButton) view.findViewById(R.id.left);

	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);  
		width = metric.widthPixels;  
		height = metric.heightPixels;
		phoneDao = new PhoneDao(getActivity());
		// The worker thread only waits 500 ms, then posts 101 to handler, so ad loading and the
		// first requests run in handleMessage rather than on this thread.
		new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = handler.obtainMessage();
                msg.what = 101;
                msg.sendToTarget();
            }
        }.start();
		// The preference value is overwritten whenever arguments exist, even when they lack key
		// "101".
		phone = spUtil.getString("dguaognjdFDAOSGIJU", "");
		if(getArguments() != null) {
			phone = getArguments().getString("101");
			if(phone!=null){
				et_phone.setText(phone);
			}
		}

		createPayBtn();//充值金额
		createPaytypeBtn();
		// Logged-in users flagged IS_SZT get their bound mobile prefilled, but the block below
		// overwrites it whenever phone is non-null.
		if(app.IS_LOGIN && app.IS_SZT){
			et_phone.setText(app.getUserInfo().getBindMobile());
		}
		if(phone!=null){
			et_phone.setText(phone);
			// canClick(true) only enables submit if havePhone accepts the text.
			canClick(true);
		}
		frg_pay.check(0);
		// Checks the first visible payment button, preferring 6, then 7, otherwise 8. For example,
		// paymentflag "1" hides 6 and 8, so 7 is checked.
		rg_paytype.check(mradiobtn[6].getVisibility() == View.VISIBLE ? 6 : mradiobtn[7].getVisibility() == View.VISIBLE ? 7 : 8);//标识初始化第一个可见的支付按钮
		et_phone.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows remove when there is text and connect when the field is empty.
				if(et_phone.getText().toString().length()>0){
					btn_connect.setVisibility(View.GONE);
					btn_remove.setVisibility(View.VISIBLE);
				}else{
					btn_connect.setVisibility(View.VISIBLE);
					btn_remove.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Accepts 11 digits starting 13x, 15x (not 154) or 18 followed by 0, 2 or 5-9.
				// "13912345678" enables submit; "14012345678" shows the error text. Input shorter
				// than 11 leaves both the tip and the clickable state unchanged.
				Pattern p = Pattern
						.compile("^((13[0-9])|(15[^4,\\D])|(18[0,2,5-9]))\\d{8}$");
				String phone = et_phone.getText().toString();
				Matcher m = p.matcher(phone);
				if(phone.length()==11 && m.matches()){
					tip_phone.setText("");
					canClick(true);
				}else if(phone.length()>=11&&!m.matches() ){
					tip_phone.setText("请输入正确的手机号码");
				}
			}});
		et_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				
			}
		});
		btn_sub.setClickable(true);
		btn_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: blank, shorter than 11, then Util.isCellphone. Only a
				// number that passes all three is stored in phone and sent as request 107.
				if(!StringUtils.isNotBlank(et_phone.getText().toString())){
					tip_phone.setText("请输入手机号码");
				}else if(et_phone.getText().toString().length()<11){
					tip_phone.setText("请输入正确的手机号码");
				}else if(!Util.isCellphone(et_phone.getText().toString())){
					mShowDialog("请输入正确手机号!");
				}else{
					try {
						phone = et_phone.getText().toString();
						onRequest(107);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		ibt_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = getFragmentManager();
				// Back arrow pops this fragment off the back stack.
				manager.popBackStack();
			}
		});
		btn_connect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();

				HcxPayEnterFragment hcxPayEnterFragment = new HcxPayEnterFragment();
				transaction.replace(R.id.main_realcontent, hcxPayEnterFragment, "hcxPayEnterFragment");
				// Adding to the back stack means Back returns to this fragment.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		btn_remove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_phone.setText("");
			}
		});
	}
	
	/**
	 * Builds two horizontal rows of three amount buttons inside a vertical layout, wraps it in
	 * frg_pay and adds it to btn_pays_view.
	 */
	public void createPayBtn(){
		frg_pay = new FlowRadioGroup(getActivity());
		LinearLayout spayLinerLayout = new LinearLayout(getActivity());
		spayLinerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		spayLinerLayout.setOrientation(LinearLayout.VERTICAL);
		spayLinerLayout.setPadding(0, 8, 0, 8);
		btn_pays_view.getHeight();
		LinearLayout llpay1,llpay2;
		llpay1 = new LinearLayout(getActivity());
		llpay1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		llpay1.setWeightSum(1);
		llpay1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llpay2 = new LinearLayout(getActivity());
		lp2.setMargins(0, 20, 0, 0);
		llpay2.setLayoutParams(lp2);
		llpay2.setOrientation(LinearLayout.HORIZONTAL);
		llpay2.setPadding(0, 8, 0, 0);
		llpay2.setWeightSum(1);
		mImageView = new ImageView[6];
		LinearLayout[] llpay = new LinearLayout[6];
		for(int i=0;i<3;i++){
			llpay[i] = new LinearLayout(getActivity());
			// Each cell is width/3-60 wide with 10 and 25 px side margins. On a 1080 px screen
			// that is 300 + 35 = 335 px per cell, or 1005 px per row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/3-60, LayoutParams.MATCH_PARENT);
			lp.setMargins(10, 0, 25, 0);
			llpay[i].setLayoutParams(lp);
			llpay[i].setOrientation(LinearLayout.HORIZONTAL);

			mradiobtn[i] = new RadioButton(getActivity());
			mradiobtn[i].setText(moneyArray[i]+"元");
			mradiobtn[i].setId(i);
			mradiobtn[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mradiobtn[i].setButtonDrawable(android.R.color.transparent);
			mradiobtn[i].setBackgroundResource(R.drawable.buttonstyle);
			mradiobtn[i].setPadding(0, 10, 0, 10);
			mradiobtn[i].setTextColor(getResources().getColor(R.color.moneytextdefaultcolor));
			mradiobtn[i].setGravity(Gravity.CENTER);
			llpay[i].addView(mradiobtn[i]);
			llpay1.addView(llpay[i]);
		}
		// Second row holds indices 3-5, labelled 300, 400 and 50.
		for(int i=3;i<6;i++){
			llpay[i] = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/3-60, LayoutParams.MATCH_PARENT);
			lp.setMargins(10, 0, 25, 0);
			llpay[i].setLayoutParams(lp);
			mradiobtn[i] = new RadioButton(getActivity());
			mradiobtn[i].setText(moneyArray[i]+"元");
			mradiobtn[i].setId(i);
			mradiobtn[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mradiobtn[i].setButtonDrawable(android.R.color.transparent);
			mradiobtn[i].setBackgroundResource(R.drawable.buttonstyle);
			mradiobtn[i].setTextColor(getResources().getColor(R.color.moneytextdefaultcolor));
			mradiobtn[i].setGravity(Gravity.CENTER);
			mradiobtn[i].setPadding(0, 10, 0, 10);
			llpay[i].addView(mradiobtn[i]);
			llpay2.addView(llpay[i]);
		}

		spayLinerLayout.addView(llpay1);
		spayLinerLayout.addView(llpay2);
		frg_pay.addView(spayLinerLayout);
		btn_pays_view.addView(frg_pay);

		frg_pay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
				// Maps the button index to moneycount. The order follows moneyArray
				// (100,150,200,300,400,50 → 2,3,4,6,8,1).
				if (checkedId == 0) {
					moneycount = 2;
				}else if (checkedId == 1) {
					moneycount = 3;
				}else if (checkedId == 2) {
					moneycount = 4;
				}else if (checkedId == 3) {
					moneycount = 6;
				}else if (checkedId == 4) {
					moneycount = 8;
				}else if (checkedId == 5) {
					moneycount = 1;
				}
				try {
					// Re-prices through request 103 on every change; its reply updates mb and the
					// shown amount.
					onRequest(103);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Resets all six buttons, then highlights the checked one and bounces it 5 px down
				// and up over one second.
				for(int i=0;i<6;i++){
					mradiobtn[i].setBackgroundResource(R.drawable.buttonstyle);
					mradiobtn[i].setPadding(0, 10, 0, 10);
					mradiobtn[i].setTextColor(getResources().getColor(R.color.moneytextdefaultcolor));
				}
					mradiobtn[checkedId].setBackgroundResource(R.drawable.buttonstyleclick);
					mradiobtn[checkedId].setPadding(0, 10, 0, 10);
					mradiobtn[checkedId].setTextColor(getResources().getColor(R.color.moneytextclickcolor));
					ObjectAnimator.ofFloat(mradiobtn[checkedId], "translationY", 0,5,-5,0).setDuration(1000).start();
			}
		});
	}
	
	/**
	 * Builds a single row of three payment-type buttons (ids 6-8) in rg_paytype, then hides some
	 * of them according to the stored paymentflag.
	 */
	private void createPaytypeBtn(){
		rg_paytype = new FlowRadioGroup(getActivity());
		LinearLayout ssLinerLayout = new LinearLayout(getActivity());
		ssLinerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ssLinerLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout[] ll = new LinearLayout[3];
		ll[0] = new LinearLayout(getActivity());
		ll[0].setOrientation(LinearLayout.VERTICAL);
		// The first column is width/3-60 wide and the other two are width/3-50.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/3-60, LayoutParams.MATCH_PARENT);
		lp.setMargins(15, 0, 20, 0);
		ll[0].setLayoutParams(lp);
		ll[0].setWeightSum(1);
		ll[0].setGravity(Gravity.CENTER);
		ll[0].setPadding(5, 0, 5, 0);
		mradiobtn[6] = new RadioButton(getActivity());
		mradiobtn[6].setText("财付通");
		mradiobtn[6].setId(6);
		mradiobtn[6].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mradiobtn[6].setButtonDrawable(android.R.color.transparent);
		mradiobtn[6].setBackgroundResource(R.drawable.buttonstyle);
		mradiobtn[6].setTextColor(getResources().getColor(R.color.moneytextdefaultcolor));
		mradiobtn[6].setGravity(Gravity.CENTER);
		ll[0].addView(mradiobtn[6]);
		ssLinerLayout.addView(ll[0]);

		ll[1] = new LinearLayout(getActivity());
		ll[1].setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(width/3-50, LayoutParams.MATCH_PARENT);
		lp3.setMargins(15, 0, 20, 0);
		ll[1].setLayoutParams(lp3);
		ll[1].setWeightSum(1);
		ll[1].setGravity(Gravity.CENTER);
		ll[1].setPadding(5, 0, 5, 0);
		mradiobtn[7] = new RadioButton(getActivity());
		mradiobtn[7].setText("手机银联");
		mradiobtn[7].setId(7);
		mradiobtn[7].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mradiobtn[7].setButtonDrawable(android.R.color.transparent);
		mradiobtn[7].setBackgroundResource(R.drawable.buttonstyle);
		mradiobtn[7].setTextColor(getResources().getColor(R.color.moneytextdefaultcolor));
		mradiobtn[7].setGravity(Gravity.CENTER);
		ll[1].addView(mradiobtn[7]);
		ssLinerLayout.addView(ll[1]);

		ll[2] = new LinearLayout(getActivity());
		ll[2].setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width/3-50, LayoutParams.MATCH_PARENT);
		lp2.setMargins(15, 0, 20, 0);
		ll[2].setLayoutParams(lp2);
		ll[2].setWeightSum(1);
		ll[2].setGravity(Gravity.CENTER);
		ll[2].setPadding(0, 0, 0, 0);
		mradiobtn[8] = new RadioButton(getActivity());
		mradiobtn[8].setText("支付宝");
		mradiobtn[8].setId(8);
		mradiobtn[8].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mradiobtn[8].setButtonDrawable(android.R.color.transparent);
		mradiobtn[8].setBackgroundResource(R.drawable.buttonstyle);
		mradiobtn[8].setTextColor(getResources().getColor(R.color.moneytextdefaultcolor));
		mradiobtn[8].setGravity(Gravity.CENTER);
		ll[2].addView(mradiobtn[8]);
		ssLinerLayout.addView(ll[2]);


		rg_paytype.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rg_paytype.addView(ssLinerLayout);
		btn_paytypes_view.addView(rg_paytype);

		String type = new SysConfigDao(getActivity()).getVersion("paymentflag");
		// Flag "1" leaves only 7, "2" only 8, "3" leaves 7 and 8, "4" only 6, "5" leaves 6 and 7,
		// and "6" leaves 6 and 8. Any other value keeps all three visible.
		if(type.equals("1")){
			mradiobtn[8].setVisibility(View.GONE);
			mradiobtn[6].setVisibility(View.GONE);
		}else if(type.equals("2")){
			mradiobtn[7].setVisibility(View.GONE);
			mradiobtn[6].setVisibility(View.GONE);
		}else if(type.equals("3")){
			mradiobtn[6].setVisibility(View.GONE);
		}else if(type.equals("4")){
			mradiobtn[7].setVisibility(View.GONE);
			mradiobtn[8].setVisibility(View.GONE);
		}else if(type.equals("5")){
			mradiobtn[8].setVisibility(View.GONE);
		}else if(type.equals("6")){
			mradiobtn[7].setVisibility(View.GONE);
		}


		rg_paytype.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
				// Resets only buttons 6-8, so the amount buttons keep their own highlight.
				for(int i=6;i<9;i++){
					mradiobtn[i].setBackgroundResource(R.drawable.buttonstyle);
					mradiobtn[i].setTextColor(getResources().getColor(R.color.moneytextdefaultcolor));
				}
				Log.i("checkedId===>", checkedId+"");
				if (checkedId == 6) {
					paytype = 5;
				}else if (checkedId == 7) {
					paytype = 2;
				}else if (checkedId == 8) {
					paytype = 3;
				}

				mradiobtn[checkedId].setBackgroundResource(R.drawable.buttonstyleclick);
				mradiobtn[checkedId].setTextColor(getResources().getColor(R.color.moneytextclickcolor));
				ObjectAnimator.ofFloat(mradiobtn[checkedId], "translationY", 0,5,-5,0).setDuration(1000).start();
			}
		});
	}



	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard tied to et_phone's window when the fragment pauses.
		InputMethodManager inputManager =(InputMethodManager)et_phone.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(et_phone.getWindowToken(),0);
	}
	public boolean havePhone(){
		// True only for non-blank text that Util.isCellphone accepts. This is looser than the
		// length check done on submit.
		return (StringUtils.isNotBlank(et_phone.getText().toString())&&Util.isCellphone(et_phone.getText().toString()));
	}
    public void canClick(boolean flag){
        // A true flag only enables submit if havePhone passes; otherwise it recurses once into the
        // false branch and disables it.
        if(flag){
            if(!havePhone()){
                canClick(false);
            }else{
                btn_sub.setClickable(true);
            }
        }else{
            btn_sub.setClickable(false);
        }
    }

	@Override
	public void onRequest(int code) throws Exception {
		super.onRequest(code);
		// Each case stages its parameters with addParameter before the get or post that sends
		// them.
		switch (code) {
			case 101://广告
				getWhitoutPop(Configuage.rechargeAmountAdspace(), code);
				break;
			case 102:
				getWhitoutPop(Configuage.isSzt(et_phone.getText().toString()), code);
				break;
			case 103://充值值
				addParameter("commondityId", "449");
				// Sends commodity 449 with the current moneycount; the price reply is handled in
				// onSuccess case 103.
				addParameter("count", moneycount+"");
				getWhitoutPop(Configuage.countOrderAmount(), code);
				break;
			case 104://生成订单
				addParameter("mobile", et_phone.getText().toString());
				addParameter("source", "03");
				addParameter("commondityId", "449");
				// Takes the count from mb, so request 103 must have succeeded before an order is
				// created. paymentType is the current paytype.
				addParameter("count", mb.getCount()+"");
				addParameter("paymentType", paytype+"");
				post(Configuage.creatOrderInfo(), code);
				break;
			case 105://获取支付信息
				// Needs ob from request 104. When paytype is neither 2 nor 3 the orderId is staged
				// but nothing is sent.
				addParameter("orderId", ob.getOrderId());
				if (paytype==2) {
					post(Configuage.getTn("unionpay"), code);
				}else if(paytype==3){
					post(Configuage.getTn("alipay"), code);
				}
				break;
			case 106://支付界面充值促销
				getWhitoutPop(Configuage.getPayAd(), code);
				break;
			// Unlike 101-103 and 106, which use getWhitoutPop, this uses get, and it checks the
			// stored phone field.
			case 107:
				get(Configuage.isSzt(phone),code);
				break;
			default:
				break;
		}
	}

	@Override
	public void onUnSuccess(String response, int code) throws Exception {
		super.onUnSuccess(response, code);
	}
	@Override
	public void onFail(String response, int errorcode, int code)
			throws Exception {
		// Only request 107 reports a failure, with a toast and onError. Failures under other codes
		// are ignored here.
		switch (code) {
			case 107:
				Toast.makeText(getActivity(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
				onError(response,code);
				break;

			default:
				break;
		}
	}
	/**
	 * Created as a field with the no-argument constructor, so it handles messages on the looper of
	 * the thread that built the fragment.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:
					try {
						SysConfigDao sysConfigDao = new SysConfigDao(getActivity());
						// When the config marks the ad space as changed, the ads are fetched fresh
						// through request 101; otherwise the cached copy from ADDao is rendered.
						boolean changeAd = sysConfigDao.isChange(systype);
						if (changeAd) {
							onRequest(101);
						}else {
							ADDao adDao = new ADDao(getActivity());
							ads = adDao.getAdBeans(systype);
							addImageView();
						}
						// Runs on both branches: loads the promotion banner, then prices the
						// current selection.
						onRequest(106);
						onRequest(103);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 103:
					Result resultpay = new Result((String)msg.obj);

					// Only a Result status of "9000" leads to toSucc; any other status is ignored.
					if(resultpay.getResultStatus().equals("9000")){
						toSucc();
					}
					break;
				default:
					break;
			}
		};
	};
	@Override
	public void onSuccess(String response, int code) throws Exception {

		switch (code) {
			case 101://广告
				// The ad list is replaced, persisted under systype and, once saved, marked with
				// setChange before the images are shown.
				ads.clear();
				// Each array element is turned back into a string and parsed into a HomeAdBean.
				JSONArray array = new JSONArray(response);
				for (int i = 0; i < array.length(); i++) {
					ads.add(JSONUtil.fromJson(array.get(i).toString(),HomeAdBean.class));
				}
				ADDao adDao = new ADDao(getActivity());
				boolean saved = adDao.updateAd(ads, systype);
				SysConfigDao sysConfigDao = new SysConfigDao(getActivity());
				if (saved)// 没存好就仍算已变更，下次再取
					sysConfigDao.setChange(systype);
				addImageView();
				break;
			case 102:
				canClick(true);
				break;
			case 103://充值值
				canClick(true);
				// Marks submit clickable again, subject to the havePhone check in canClick.
				Res_Money resMoney = JSONUtil.fromJson(response, Res_Money.class);
				mb = resMoney.getResult();
				// The amount is shown in red through Html.fromHtml and kept in paymoney for the
				// confirmation bundle.
				String	getmoney = "实付金额：<font color='#fe3737'>"+mb.getAmount()+"</font>元";
				pay_money.setText(Html.fromHtml(getmoney));
				paymoney = mb.getAmount();
				break;
			case 104://创建订单
				Res_Order resOrder = JSONUtil.fromJson(response, Res_Order.class);
				ob = resOrder.getResult();
				// A null result shows the order-failure dialog instead of the pay dialog.
				if(ob!=null){
					pay();
				}else{
					mShowDialog("下单失败!");
				}
				break;
			case 105://创建Tn
				Res_OrderTn resOrderTn = JSONUtil.fromJson(response, Res_OrderTn.class);
				obtn = resOrderTn.getResult();
				if (obtn!=null) {
					// The payment token comes from the result's url field.
					String tn = obtn.getUrl();
					if (paytype==2) {
						int result = UPPayAssistEx.startPay(getActivity(), null, null, tn, "00");
						// A return of -1 from the UnionPay plugin triggers the install prompt.
						if( result == -1 ){
							ylinstall();
						}
					}else if(paytype==3){
						alipay(obtn.getUrl());
					}
				}
				break;
			case 106://支付界面充值活动
				Res_PayActivityAd resPayActivityAd = JSONUtil.fromJson(response, Res_PayActivityAd.class);
				String adContent = resPayActivityAd.getResult().getContent();
				text.setText("*"+adContent);
				String adAmount = resPayActivityAd.getResult().getAmount();
				// The amount field is a comma list, and each entry that equals a moneyArray value
				// badges that button. For example, "100,300" badges buttons 0 and 3. A non-numeric
				// entry makes parseInt throw out of onSuccess.
				String[] amount = adAmount.split(",");
				for(int i=0;i<amount.length;i++){
					for(int j=0;j<moneyArray.length;j++){
						if(moneyArray[j]==Integer.parseInt(amount[i])){
							BadgeView badgeView = new BadgeView(getActivity(), mradiobtn[j]);
							badgeView.setBadgePosition(2);
							badgeView.setBadgeMargin(0, -5);
							badgeView.setBackgroundResource(R.drawable.icon_song);
							badgeView.show(true);
						}
					}
				}
				break;
			case 107://检测号码是否异常
				boolean isNew = true;
				// Saves the number to PhoneDao only if it is not already stored.
				List<String> phones = phoneDao.getPhones();
				for(int i=0;i<phones.size();i++){
					if(phones.get(i).equals(phone)){
						isNew = false;
						break;
					}
				}
				if(isNew){
					if(phone!=null)
					phoneDao.savePhone(phone);
				}
				Bundle bundle = new Bundle();
				// Keys "101" to "104" carry phone, paymoney, paytype and moneycount to
				// HcxSurePayFragment.
				bundle.putString("101", phone);
				bundle.putString("102", paymoney);
				bundle.putString("104", moneycount+"");
				bundle.putString("103", paytype+"");
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				HcxSurePayFragment hcxSurePayFragment = new HcxSurePayFragment();
				hcxSurePayFragment.setArguments(bundle);
				transaction.replace(R.id.main_realcontent, hcxSurePayFragment, "hcxSurePayFragment");
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			default:
				break;
		}
	}
	public void alipay(final String orderInfo){
		try {
			new Thread() {
				public void run() {
				}
			}.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void toSucc(){
		
	}
	@Override
	public void addImageView() {
		// Maps ads to amount-button indices by exact name. Unmatched names are skipped, and a
		// later ad with the same name replaces an earlier one.
		for (int i = 0; i < ads.size(); i++) {
			String name = ads.get(i).getAd_name();
			if (name.equals("100元")) {
				adMap.put(0, ads.get(i));
			}else if (name.equals("150元")) {
				adMap.put(1, ads.get(i));
			}else if (name.equals("200元")) {
				adMap.put(2, ads.get(i));
			}else if (name.equals("300元")) {
				adMap.put(3, ads.get(i));
			}else if (name.equals("400元")) {
				adMap.put(4, ads.get(i));
			}else if (name.equals("50元")) {
				adMap.put(5, ads.get(i));
			}
		}
		// image and imageUtil are inherited from the base class. The ad image is shown only when
		// an ad is mapped to btnIndex.
		if (adMap.containsKey(btnIndex)) {//是否有广告
			image.setVisibility(View.VISIBLE);
			imageUtil.getNetPic(image, Configuage.getImage(adMap.get(btnIndex).getImage_url()));
		}else {
			if (image!=null) {
				image.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onCheckedChanged(FlowRadioGroup group, int checkedId) {

	}
	/**
	 * Shows the order confirmation dialog. Submit requests the payment token (105) unless paytype
	 * is 5, then closes the dialog.
	 */
	public void pay() {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_double, null);

		RadioButton btn_cancel = (RadioButton) layout.findViewById(R.id.btn_cancel);
		RadioButton btn_submit = (RadioButton) layout.findViewById(R.id.btn_submit);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog only while app.IS_LOGIN is true.
				if(app.IS_LOGIN){
					popupWindow.dismiss();
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(paytype!=5){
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
	 * Asks whether to install the UnionPay plugin. Either choice closes the dialog, and only the
	 * right-hand button starts the install.
	 */
	public void ylinstall(){
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_doubleshow, null);

		Button btn_left = (Button) layout.findViewById(R.id.btn_left);
		Button btn_right = (Button) layout.findViewById(R.id.btn_right);
		TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		tv_msg.setText("需要安装银联控件,是否安装?");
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

	public void show(View layout){
		// A new full-screen, focusable window is created on each call and centred on the
		// activity's decor view. The outside is not touchable, so the buttons must dismiss it.
		popupWindow = new PopupWindow(getActivity());

		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		/** 设置window的背景，否则收不到touch事件 **/
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		popupWindow.update();

	}


}
