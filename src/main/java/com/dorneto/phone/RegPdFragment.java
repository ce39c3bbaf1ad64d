/*
 * Second step of registration or password recovery: the user types the SMS code and a password
 * twice, and the fragment posts them to the register-or-login endpoint for the phone number
 * received from RegFragment. A 60-second countdown runs on a background thread and posts each
 * remaining second through a Handler, which updates the resend button. The countdown starts on
 * entry because the previous step already requested a code. Field values are validated in order
 * before the post, and a successful result replaces this fragment with RegSuccFragment, carrying
 * the mode so the next screen can choose its wording.
 */
package com.dorneto.phone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.response.Res_Account;
import com.galdelin.util.EditTextKeyListener;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.encrypt.RsaUtil;
import com.galdelin.util.mobile.json.JSONUtil;

import org.apache.commons.lang.StringUtils;

public class RegPdFragment extends BaseFragment {

	TextView tv_title;
	EditText et_code, et_pass, et_repass;
	Button btn_send, reg_btn2;
	String code = "", pass = "", repass = "";
	int type = 0;
	String phone = "";
	/**
	 * Seconds left before the code can be resent; set by sendCode and decremented by the countdown
	 * thread.
	 */
	int time = 0;
	private ImageButton ibt_left;
	private TextView reg2_tv_tip,tip_errorpass;
	private LinearLayout reg2_ll_tip1,reg2_ll_tip2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.reg2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reg2_tv_tip=(TextView) view.findViewById(R.id.reg2_tv_tip);
		reg2_ll_tip1=(LinearLayout) view.findViewById(R.id.reg2_ll_tip1);
		reg2_ll_tip2=(LinearLayout) view.findViewById(R.id.reg2_ll_tip2);
		tv_title=(TextView) view.findViewById(R.id.title_text);//标题
		et_code = (EditText) view.findViewById(R.id.et_code);
		et_pass = (EditText) view.findViewById(R.id.et_pass);
		et_repass = (EditText) view.findViewById(R.id.et_repass);
		reg_btn2 = (Button) view.findViewById(R.id.reg_btn2);
		btn_send = (Button) view.findViewById(R.id.reg_send);
		
		et_code.setKeyListener(new EditTextKeyListener(3));
		et_pass.setKeyListener(new EditTextKeyListener(6));
		et_repass.setKeyListener(new EditTextKeyListener(6));
		tip_errorpass=(TextView) view.findViewById(R.id.tip_errorpass);
		ibt_left = (ImageButton) view.findViewById(R.id.left);
		
	}

	@Override
	public void onRequest(int code) throws Exception {

		super.onRequest(code);
		switch (code) {
		// Resend path, using the same endpoint RegFragment uses for the first code.
		case 101:// 获取验证码
			get(Configuage.checkCode(phone), code);
			break;
		case 102:// 用户注册
			// Both modes post the same fields; the password goes through RsaUtil.getURLEncoder
			// first, while the SMS code is sent as typed.
			addParameter("pwd", RsaUtil.getURLEncoder(et_pass.getText()
					.toString()));
			addParameter("type", "register");
			addParameter("smsRandom", et_code.getText().toString());
			addParameter("source", "03");
			post(Configuage.registerOrLogin(phone), code);

			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Key "102" carries the phone and "101" the mode, as RegFragment put them; getArguments()
		// must not be null here.
		phone = this.getArguments().getString("102");// 获取手机号
		type = this.getArguments().getInt("101", 0);// 判断是注册还是找回密码
		
		if (type == 0) { // 根据不用状态重置标题
			tv_title.setText("用户注册");
			reg_btn2.setText("注册");
		} else {
			tv_title.setText("账号找回");
			reg_btn2.setText("重置密码");
		}
		
		setEnable(true);
		// Starts only the countdown, not a request, because RegFragment has already asked for the
		// code before opening this screen.
		sendCode();
		reg_btn2.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			public void onClick(View v) {
				code = et_code.getText().toString();
				pass = et_pass.getText().toString();
				repass = et_repass.getText().toString();
				// Checks run in order: code present, password present, both entries match the 6–8
				// letter-or-digit pattern, then both entries equal. Only the last failure is shown
				// inline in tip_errorpass instead of a dialog. For example "abc12" fails the
				// pattern, while "abc123" against "abc124" reaches the mismatch tip.
				if (StringUtils.isEmpty(code)) {
					mShowDialog("请输入验证码！");
				} else {
					if (StringUtils.isEmpty(pass)) {
						mShowDialog("请输入新密码！");
					} else {
						String exp = "^[a-zA-Z0-9]{6,8}$";
						if (pass.matches(exp)&&repass.matches(exp)) {
							if(pass.length()<6||pass.length()>8){
								mShowDialog("密码为6-8位数字或字母!");
							}else{
								if (!pass.equals(repass)) {
									tip_errorpass.setText("两次输入密码不一致!");
								} else {
									try {
										// Clearing the inline tip first keeps a previous mismatch
										// message from staying after a valid submit.
										tip_errorpass.setText("");
										onRequest(102);// 注册
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} else {
						    mShowDialog("密码为6-8位数字或字母!");
						}
					}
				}
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// Restarts the 60-second countdown and requests a new code in one tap.
							sendCode();
							onRequest(101);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		ibt_left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
				FragmentManager manager=getFragmentManager();
				manager.popBackStack();
			}
		});
		
		// Tapping a label row focuses its field and opens the keyboard; the same pattern repeats
		// for both password rows.
		reg2_tv_tip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_code.requestFocus();
				InputMethodManager inputManager =  
				    (InputMethodManager)et_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(et_code, 0);  
			}
		});
		reg2_ll_tip1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_pass.requestFocus();
				InputMethodManager inputManager =  
				    (InputMethodManager)et_pass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(et_pass, 0);  
			}
		});
		
		reg2_ll_tip2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_repass.requestFocus();
				InputMethodManager inputManager =  
				    (InputMethodManager)et_repass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(et_repass, 0);  
			}
		});
	}

	class TimeThread extends Thread {

		@Override
		public void run() {
			super.run();
			
		}

	}

	/**
	 * Counts time down once a second on its own thread: starting from 60 it posts arg1 = 59, 58, …
	 * 0, about a second apart, then the loop ends. Each message goes through handler, so setSend
	 * updates the button on the handler's thread, not this one.
	 */
	Runnable countdown = new Runnable() {// 线程

		@Override
		public void run() {
			while (time > 0) {
				time--;
				Message msg = handler.obtainMessage();
				msg.what = 101;
				msg.arg1 = time;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	};

	public void sendCode() {
		time = 60;
		(new Thread(countdown)).start();
	}

	/**
	 * Created with the fragment, so it is bound to the looper of the thread that constructed it;
	 * message 101 forwards the remaining seconds to setSend.
	 */
	Handler handler = new Handler() {// 线程通信

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				setSend(msg.arg1);
				break;
			}

		}
	};

	TextWatcher textWatcher = new TextWatcher() {// 输入框监听

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		// Enables the submit button only when code, password and repeat are all non-blank, with
		// whitespace-only input counting as blank.
		public void afterTextChanged(Editable s) {
			if (StringUtils.isNotBlank(et_code.getText().toString())
					&& StringUtils.isNotBlank(et_pass.getText().toString())
					&& StringUtils.isNotBlank(et_repass.getText().toString())) {
				setEnable(true);
			} else {
				setEnable(false);
			}
		}
	};

	/**
	 * 按钮是否可用
	 * 
	 * @param flag
	 */
	public void setEnable(boolean flag) {
		if (flag) {
			reg_btn2.setEnabled(true);
		} else {
			reg_btn2.setEnabled(false);
		}
	}

	/**
	 * 设置验证码按钮
	 * 
	 * @param time
	 */
	public void setSend(int time) {
		// Zero or less restores the pressed-style background with the resend label and re-enables
		// the button. Any positive count disables it and shows the seconds left, e.g. 42 puts "42"
		// before the suffix.
		if (time <= 0) {
			btn_send.setBackgroundResource(R.drawable.btn_press);
			btn_send.setText("重新发送");
			btn_send.setEnabled(true);
		} else {
			btn_send.setBackgroundResource(R.drawable.login_button_01);
			btn_send.setTextSize(10);
			btn_send.setText(time + "秒后重发");
			btn_send.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(String response, int code) throws Exception {

		switch (code) {
		case 101:// 获取验证码
			mShowDialog("发送验证码成功!");
			break;
		case 102:// 用户注册
			// Either mode ends on RegSuccFragment; only the type is passed, which that screen uses
			// to pick its success heading.
			Res_Account account = JSONUtil.fromJson(response, Res_Account.class);
			Log.v("RegPdFragment,type=========>", type+"");
			if (type == 0) {// 注册进入注册成功页面

				Bundle bundle = new Bundle();
				bundle.putInt("101", type);

				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				RegSuccFragment regSuccFragment = new RegSuccFragment();
				regSuccFragment.setArguments(bundle);
				transaction
						.replace(R.id.main_realcontent, regSuccFragment,
								"regSuccFragment");
				transaction.addToBackStack(null);
				transaction.commit();
			} else {// 账号找回
				Bundle bundle = new Bundle();
				bundle.putInt("101", type);
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				RegSuccFragment regSuccFragment = new RegSuccFragment();
				regSuccFragment.setArguments(bundle);
				transaction
						.replace(R.id.main_realcontent, regSuccFragment,
								"regSuccFragment");
				transaction.addToBackStack(null);
				transaction.commit();
			}
			break;
		}

	}
	@Override
	public void onUnSuccess(String response, int code) throws Exception {
		// A failed code request shows a dialog, a failed registration falls back to the base
		// handling, and other codes are ignored.
		switch(code){
		case 101:
			mShowDialog("验证码发送失败,请检查手机号!");
			break;
		case 102:
			super.onUnSuccess(response, code);
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard for each of the three fields, since any of them may hold focus
		// when the screen is left.
		InputMethodManager inputManager =  
			    (InputMethodManager)et_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.hideSoftInputFromWindow(et_code.getWindowToken(), 0);  
			InputMethodManager inputManager1 =  
			    (InputMethodManager)et_pass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager1.hideSoftInputFromWindow(et_pass.getWindowToken(), 0);  
			InputMethodManager inputManager2 =  
			    (InputMethodManager)et_repass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager2.hideSoftInputFromWindow(et_repass.getWindowToken(), 0);  
	}

}
