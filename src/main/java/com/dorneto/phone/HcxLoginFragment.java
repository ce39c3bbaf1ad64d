/*
 * A phone-and-password login screen. The button validates the input and sends request 10001 with
 * the RSA URL-encoded password. On success it saves the session and user fields to preferences,
 * sets the app flags and SyncHttpClient.SESSION, and then either opens HomeFragment or pops the
 * back stack, depending on the "101" argument. The register and forgot links both open RegFragment
 * and tell the two apart by an argument of 0 or 1. Request 10002 opens HcxMyCountFragment whether
 * it succeeds or not, with IS_SZT set to match the outcome.
 */
package com.dorneto.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.htx.response.Res_Account;
import com.galdelin.util.EditTextKeyListener;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.encrypt.RsaUtil;
import com.galdelin.util.mobile.http.SyncHttpClient;
import com.galdelin.util.mobile.json.JSONUtil;

import org.apache.commons.lang.StringUtils;

/**   
 * 账户登录界面
 */
public class HcxLoginFragment extends BaseFragment {
	private Button login_btn;
	EditText et_phone;
	EditText et_pass;
	private LinearLayout ll_et_pass_view;
	private LinearLayout ll_et_phone_view;
	TextView tv_new;
	TextView tv_forget;
	private ImageButton ibt_left;
	private TextView tv_tips;
	/**
	 * Taken from argument "101", default 100. A value of 0 or 1 opens the home screen after login;
	 * any other value returns to the previous screen.
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = Util.getClassName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		ll_et_phone_view = (LinearLayout) view.findViewById(R.id.et_phone_view);
		et_pass = (EditText) view.findViewById(R.id.et_pass);
		ll_et_pass_view = (LinearLayout) view.findViewById(R.id.et_pass_view);
		login_btn = (Button) view.findViewById(R.id.login_btn);
		et_phone.setKeyListener(new EditTextKeyListener(3));
		et_pass.setKeyListener(new EditTextKeyListener(6));

		// One watcher serves both fields and reads both of them each time.
		et_phone.addTextChangedListener(textWatcher);
		et_pass.addTextChangedListener(textWatcher);

		tv_new = (TextView) view.findViewById(R.id.tv_new);
		tv_forget = (TextView) view.findViewById(R.id.tv_forget);
		tv_new.setText(Html.fromHtml("<u>注册新账户</u>"));
		tv_tips = (TextView) view.findViewById(R.id.tip_errorpass);
		ibt_left = (ImageButton) view.findViewById(R.id.left);

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// getArguments returns null when no bundle was set; the resulting exception is caught
			// and type falls back to 100.
			type = getArguments().getInt("101", 100);
		} catch (Exception e) {
			type = 100;
			e.printStackTrace();
		}
		// Prefills the phone number saved under the same key by a successful login.
		phone = spUtil.getString("dguaognjdFDAOSGIJU", "");
		pass = "";// 存下的是加密后的密码，不填入密码框
		et_phone.setText(phone);
		et_pass.setText(pass);
		// Tapping the field's container focuses the field and opens the soft keyboard.
		ll_et_phone_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				et_phone.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) et_phone
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_phone, 0);
			}
		});
		ll_et_pass_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				et_pass.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) et_pass
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_pass, 0);
			}
		});
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: an empty phone shows a dialog, an empty password sets
				// the tip, and a phone that fails isCellphone sets "用户名错误"; only a number that
				// passes all three sends the request.
				tv_tips.setText("");
				phone = et_phone.getText().toString();
				pass = et_pass.getText().toString();
				if (phone.equals("")) {
					mShowDialog("请填写手机号!");
				} else if (pass.equals("")) {
					tv_tips.setText("请填写密码!");
				} else {
					if (Util.isCellphone(phone)) {
						try {
							// The progress dialog opened here is closed in onSuccess, onUnSuccess
							// or onFail.
							popDialog("登录中...");
							onRequest(10001);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						tv_tips.setText("用户名错误");
					}
				}
			}
		});
		ibt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button pops the back stack.
				FragmentManager fm = getFragmentManager();
				fm.popBackStack();
			}
		});
		tv_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转注册
				Bundle bundle = new Bundle();
				bundle.putInt("101", 0);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				RegFragment regFragment = new RegFragment();
				regFragment.setArguments(bundle);
				ft.replace(R.id.main_realcontent, regFragment, "regFragment");
				ft.addToBackStack(null);
				ft.commit();

			}
		});
		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转注册
				Bundle bundle = new Bundle();
				// An argument of 1 marks the forgot-password entry; the register link passes 0.
				bundle.putInt("101", 1);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				RegFragment regFragment = new RegFragment();
				regFragment.setArguments(bundle);
				ft.replace(R.id.main_realcontent, regFragment, "regFragment");
				ft.addToBackStack(null);
				ft.commit();
			}
		});

	}

	/**
	 * Shared by the watcher, the login click, onRequest (which builds the URL from phone) and
	 * onSuccess (which saves them).
	 */
	String phone = "";
	String pass = "";
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			phone = et_phone.getText().toString();
			pass = et_pass.getText().toString();
			// The tip appears only once the phone has 11 characters and the password is not blank;
			// a valid number does not clear it, and only the login click does.
			if (phone.length() == 11 && StringUtils.isNotBlank(pass)) {
				boolean flag = Util.isCellphone(phone);
				if (!flag) {
					tv_tips.setText("请输入正确的手机号!");
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRequest(int key) throws Exception {
		super.onRequest(key);

		switch (key) {
		// 登录
		case 10001:
			// The password is read again from the field here, not taken from the pass field.
			addParameter("pwd", RsaUtil.getURLEncoder(et_pass.getText()
					.toString()));
			addParameter("type", "login");
			postWhitoutPop(Configuage.registerOrLogin(phone), key);
			break;
		case 10002:
			getWhitoutPop(Configuage.isSzt(et_phone.getText().toString()),
					key);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String response, int key) throws Exception {
		switch (key) {
		// 登录
		case 10001:
			Res_Account account = JSONUtil.fromJson(response,
					Res_Account.class);
			// Saves the login flags, the phone, the encoded password, the session, the user name,
			// the bound mobile and the user id; the phone key is the one read in
			// onActivityCreated.
			spUtil.saveBoolean("ugvdsoanvdalk;", true);
			spUtil.saveString("dguaognjdFDAOSGIJU", phone);
			spUtil.saveString("buaondslsdaofjdsjfsda", RsaUtil.getURLEncoder(pass));// 只存加密后的密码
			spUtil.saveBoolean("ugvdsoanvdfsdalk;", true);
			spUtil.saveString("fdlfosdafldsjfos", account.getResult().getSession());
			spUtil.saveString("loginname", account.getResult().getUserName());
			spUtil.saveString("bindphone", account.getResult().getBindMobile());
			spUtil.saveString("userid", account.getResult().getUserId());
			app.IS_LOGIN = true;
			app.IS_SZT = account.getResult().isSjszt();
			// The returned session is also assigned to the static SyncHttpClient.SESSION.
			SyncHttpClient.SESSION = account.getResult().getSession(); // session赋值
			app.setUserInfo(account.getResult());
			popDialogDismiss();

			// Opens HomeFragment on the back stack and checks only the first tab button.
			if (type == 0 || type == 1) {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				HomeFragment hcxHomeFragment = new HomeFragment();
				ft.replace(R.id.main_realcontent, hcxHomeFragment,
						"hcxHomeFragment");
				ft.addToBackStack(null);
				ft.commit();
				HcxTabMainActivity.radiobtn1.setChecked(true);
				HcxTabMainActivity.radiobtn2.setChecked(false);
				HcxTabMainActivity.radiobtn3.setChecked(false);
				HcxTabMainActivity.radiobtn4.setChecked(false);
			} else {
				FragmentManager fm = getFragmentManager();
				fm.popBackStack();
				// This break leaves the switch just as the one after the if would.
				break;
			}

			break;
		case 10002:
			// Sets IS_SZT and replaces the screen with HcxMyCountFragment without adding a
			// back-stack entry.
			popDialogDismiss();
			app.IS_SZT = true;
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			HcxMyCountFragment hcxMyCountFragment = new HcxMyCountFragment();
			ft.replace(R.id.main_realcontent, hcxMyCountFragment,
					"hcxMyCountFragment");
			ft.commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onUnSuccess(String response, int key) throws Exception {
		popDialogDismiss();
		// A failed login clears both flags, and the response then goes to super.onUnSuccess.
		if (key == 10001) {
			app.IS_LOGIN = false;
			app.IS_SZT = false;
		}
		// Code 10002 still opens HcxMyCountFragment, with IS_SZT false; every other code is handed
		// to the base class.
		if (key == 10002) {
			app.IS_SZT = false;
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			HcxMyCountFragment hcxMyCountFragment = new HcxMyCountFragment();
			ft.replace(R.id.main_realcontent, hcxMyCountFragment,
					"hcxMyCountFragment");
			ft.commit();
		} else {
			super.onUnSuccess(response, key);
		}
	}

	@Override
	public void onFail(String response, int errorcode, int key)
			throws Exception {
		// Used for every request code: it shows a toast, closes the dialog and passes the response
		// to onError.
		Toast.makeText(getActivity(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
		popDialogDismiss();
		super.onError(response, key);
	}

	public void onPause() {
		super.onPause();
		// Hides the soft keyboard from both fields when the screen pauses.
		InputMethodManager inputManager = (InputMethodManager) et_pass
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(et_pass.getWindowToken(), 0);

		InputMethodManager inputManager1 = (InputMethodManager) et_phone
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager1.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
	}
}
