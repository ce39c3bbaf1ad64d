/*
 * Runs a login-password change screen with three input rows: current, new and confirm. A shared
 * text watcher enables the confirm button only while all three fields are non-blank, and tapping a
 * row focuses its field and raises the soft keyboard. Pressing confirm runs a validation chain
 * that reports the first failure. When every check passes it calls onRequest(102), which posts
 * both passwords to the update-password endpoint. onSuccess with the same code shows a success
 * dialog that pops this fragment off the back stack.
 */
package com.dorneto.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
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

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.util.Util;
import com.galdelin.util.mobile.encrypt.RsaUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 登录密码修改
 */
public class HcxChangePassFragment extends BaseFragment {
	/**
	 * Clickable row containers; each one forwards a tap to the matching EditText so the whole row
	 * acts as a touch target.
	 */
	private LinearLayout pw_ll_change1,pw_ll_change2,pw_ll_change3;
	private ImageButton btn_left;	//左按钮
	private TextView tv_curpasstip,tv_surepasstip;
	private EditText et_curpass,et_newpass,et_surepass;
	private Button btn_sure;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tag is inherited from BaseFragment and is set from Util.getClassName().
		tag = Util.getClassName();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout params are not resolved against
		// the container.
		return inflater.inflate(R.layout.hcx_passwordchange, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up here because onActivityCreated, which runs later in the fragment
		// lifecycle, attaches listeners to these fields and would hit null references otherwise.
		btn_left=(ImageButton) view.findViewById(R.id.left);
		tv_curpasstip=(TextView) view.findViewById(R.id.tip_curpass);
		et_curpass=(EditText) view.findViewById(R.id.et_curpass);
		et_newpass=(EditText) view.findViewById(R.id.et_newpass);
		tv_surepasstip=(TextView) view.findViewById(R.id.tip_surepass);
		et_surepass=(EditText) view.findViewById(R.id.et_surepass);
		btn_sure=(Button) view.findViewById(R.id.bt_surechange);
		pw_ll_change1=(LinearLayout) view.findViewById(R.id.pw_ll_change1);
		pw_ll_change2=(LinearLayout) view.findViewById(R.id.pw_ll_change2);
		pw_ll_change3=(LinearLayout) view.findViewById(R.id.pw_ll_change3);
	}
	/**
	 * Toggles only the confirm button; the watchers call it on every edit.
	 */
	public void setEnable(boolean flag){
		if(flag){
			btn_sure.setEnabled(true);
		}else{
			btn_sure.setEnabled(false);
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clears the current-password tip once that field has non-blank text, so an error shown by
		// the confirm handler disappears as the user types. Blanking the field again does not
		// restore the tip.
		et_curpass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isNotBlank(et_curpass.getText().toString())){
					tv_curpasstip.setText("");
				}
			}
		});
		// One watcher instance is shared by all three fields, so an edit to any of them
		// re-evaluates the same condition.
		TextWatcher filled = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Edits to any of the three fields re-evaluate the button. It is enabled when all
				// three fields are non-blank.
				if(StringUtils.isNotBlank(et_surepass.getText().toString())&&StringUtils.isNotBlank(et_curpass.getText().toString())&&StringUtils.isNotBlank(et_newpass.getText().toString())){
					setEnable(true);
				}else{
					setEnable(false);
				}
			}
		};
		et_curpass.addTextChangedListener(filled);
		et_newpass.addTextChangedListener(filled);
		et_surepass.addTextChangedListener(filled);
		pw_ll_change1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_curpass.requestFocus();
				InputMethodManager inputManager =(InputMethodManager)et_curpass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(et_curpass,0);
			}
		});
		pw_ll_change2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_newpass.requestFocus();
				InputMethodManager inputManager =(InputMethodManager)et_newpass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(et_newpass,0);
			}
		});
		pw_ll_change3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				et_surepass.requestFocus();
				InputMethodManager inputManager =(InputMethodManager)et_surepass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(et_surepass,0);
			}
		});
		// Back arrow leaves the screen by popping the fragment back stack.
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: current, then new, then confirm. Only the first
				// failing check writes a message, e.g. a blank current field stops before the new
				// password is examined.
				String oldpass=et_curpass.getText().toString();
				String pass=et_newpass.getText().toString();//密码
				String repass=et_surepass.getText().toString(); //确认密码
				if(oldpass.equals("")){
					tv_curpasstip.setText("请输入当前密码!");
				}else if(oldpass.length()<6||oldpass.length()>8){
					tv_curpasstip.setText("密码输入错误,原密码为6-8位数字或字母!");
				}else{
					if(pass.equals("")){
						tv_surepasstip.setText("请输入新密码!");
					}else if(pass.length()<6||pass.length()>8){
						// A new password of the wrong length is reported in a dialog, while blank
						// or mismatched entries go to the confirm tip.
						mShowDialog("密码为6-8位数字或字母!");
					}else{
						if(repass.equals("")){
							tv_surepasstip.setText("请确认新密码!");
						}else if(!pass.equals(repass)){
							tv_surepasstip.setText("两次输入密码不一致!");
						}else{
							if(pass.equals(repass)){
								tv_surepasstip.setText("");
							}
							// Allows 6–8 ASCII letters or digits. "abc_123" is 7 characters and
							// passes the length checks above, but the underscore fails this
							// pattern and the dialog is shown.
							String reg = "^[a-zA-Z0-9]{6,8}$";
							if(pass.matches(reg)&&repass.matches(reg)){
								try {
									// Any exception from building or posting the request is only
									// printed; the user gets no message.
									onRequest(102);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								mShowDialog("密码为6-8位数字或字母!");
							}
						}
					}
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onRequest(int code) throws Exception {
		super.onRequest(code);
		switch (code) {
		case 102:
			// Field text is read again at request time. The confirm field is sent as newPwd, which
			// is the new value because the handler has already required pass to equal repass.
			addParameter("pwd",RsaUtil.getURLEncoder(et_curpass.getText().toString()));
			addParameter("newPwd", RsaUtil.getURLEncoder(et_surepass.getText().toString()));
			// The target URL is built from the logged-in user's bound mobile number.
			post(Configuage.updatePwd(app.getUserInfo().getBindMobile()), code);
			break;
		default:
			break;
		}
	}
	@Override
	public void onSuccess(String response, int code) throws Exception {
		switch (code) {
		case 102:
			// The back stack is popped only when the dialog's button is clicked, so the user sees
			// the result before leaving.
			mShowDialog("修改密码成功!", "提示", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentManager manager = getFragmentManager();
					manager.popBackStack();
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when the fragment pauses so it does not stay open over the next
		// screen.
		InputMethodManager inputManager =(InputMethodManager)et_curpass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(et_curpass.getWindowToken(),0);
		InputMethodManager inputManager1 =(InputMethodManager)et_newpass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager1.hideSoftInputFromWindow(et_curpass.getWindowToken(),0);
		InputMethodManager inputManager2 =(InputMethodManager)et_surepass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager2.hideSoftInputFromWindow(et_curpass.getWindowToken(),0);
	}
	
}
