/*
 * First step of registration or password recovery: the user enters a mobile number, which is
 * checked locally and then sent in a verification-code request. The mode arrives as argument "101"
 * (0 register, otherwise recovery) and only changes the title. The shared phone field is set by
 * the button handler and read when the request URL is built. On success the type and number are
 * handed to RegPdFragment, while failures surface as a dialog or toast. The back arrow pops the
 * fragment back stack.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelin.htx.base.BaseFragment;
import com.galdelin.htx.base.Configuage;
import com.galdelin.util.EditTextKeyListener;
import com.galdelin.util.Util;

public class RegFragment extends BaseFragment{
    private ImageButton ibt_left;
    TextView reg1_tv_tip,tv_title;
	Button reg_btn1;
	EditText et_phone ;
	/**
	 * Number last submitted; onRequest builds the code URL from it and onSuccess forwards it to
	 * the next step.
	 */
	String phone="";
	int type=0;
	/**
	 * Any message posted here repeats the verification-code request; exceptions are only printed.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				 onRequest(101);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag=Util.getClassName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.reg1, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reg1_tv_tip=(TextView) view.findViewById(R.id.reg1_tv_tip);
		ibt_left=(ImageButton) view.findViewById(R.id.left);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		reg_btn1 = (Button) view.findViewById(R.id.reg_btn1);
		tv_title=(TextView) view.findViewById(R.id.title_text);//标题
		et_phone.setKeyListener(new EditTextKeyListener(3));
		et_phone.addTextChangedListener(new TextWatcher()   
        {  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count)   
            {  
				
            }  
          
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after)   
            {  
				
            }  
          
            public void afterTextChanged(Editable s)   
            {  
			  
            }  
        }); 

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEnable(true);
		//获取传过来的bundle参数
		type=this.getArguments().getInt("101");//101=0注册 101=1找回密码
		//重置标题
		if(type==0){
			//注册
			tv_title.setText("用户注册");
			reg_btn1.setText("下一步");
		}else{
			//找回密码
			tv_title.setText("找回密码");
			reg_btn1.setText("下一步");
		}
		// Tapping the tip moves focus to the phone field and opens the soft keyboard for it.
		reg1_tv_tip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_phone.requestFocus();
				InputMethodManager inputManager =  
				    (InputMethodManager)et_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(et_phone, 0);  
			}
		});
		reg_btn1.setOnClickListener(new View.OnClickListener() {//发送验证码
					public void onClick(View v) {
						//校验手机号
						phone = et_phone.getText().toString();
						if(Util.isCellphone(phone)){
							setEnable(true);
							try {
								onRequest(101);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							mShowDialog("请输入正确的手机号!");
							setEnable(true);
						}
					}
				});

		ibt_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				FragmentManager manager=getFragmentManager();
				manager.popBackStack();
				
			}
		});

	}

	/**
	 * 按钮是否可用
	 * @param flag
	 */
	public void setEnable(boolean flag){
		if(flag)
			reg_btn1.setEnabled(true);
		else
			reg_btn1.setEnabled(false);
	}
	@Override
	public void onRequest(int code) throws Exception {

		super.onRequest(code);
		switch (code) {
		case 101://获取验证码
			get(Configuage.checkCode(phone), code);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(String response, int code) {
		
		switch(code){
		case 101://获取验证码
			Toast.makeText(getActivity(), "短信验证码已经发到您手机，请注意查收", Toast.LENGTH_SHORT).show();
			// Type goes under key "101" and the number under "102", the keys RegPdFragment reads;
			// adding to the back stack lets its back arrow return here.
			Bundle bundle=new Bundle();
			bundle.putInt("101", type);//类型
			bundle.putString("102",phone);//手机号
			FragmentManager manager=getFragmentManager();
			FragmentTransaction transaction=manager.beginTransaction();
			RegPdFragment regPdFragment=new RegPdFragment();
			regPdFragment.setArguments(bundle);
			transaction.replace(R.id.main_realcontent, regPdFragment,"regPdFragment");
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		
		}

	}

	@Override
    public void onUnSuccess(String response, int code) throws Exception {
       
            // Shown for every unsuccessful code before the base handling runs.
            mShowDialog("验证码发送失败,请检查手机号!");
        
        super.onUnSuccess(response, code);
    }

	@Override
	public void onFail(String response, int errorcode, int code)
			throws Exception {
		// Only the code request is handled: a failure toast is shown and then onError is called.
		switch(code){
		case 101:
			Toast.makeText(getActivity(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
			onError(response, code);
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard so it does not stay open over the next screen.
		InputMethodManager inputManager =  
			    (InputMethodManager)et_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);  
	}


}
