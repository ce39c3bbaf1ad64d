/*
 * Shows the notszt layout with the user's bound mobile number as its title; its click, request and
 * result callbacks act on no codes.
 */
package com.dorneto.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdelin.htx.base.BaseActivity;
import com.galdelin.util.Util;

/**
 * 非深圳通用户页面
 */
public class NotSZTUserActivity extends BaseActivity {
	TextView tv_title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.notszt);
		tag = Util.getClassName();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}

	}

	@Override
	public void onRequest(int code) throws Exception {
		switch(code){
		
		}
	}

	@Override
	public void onSuccess(String response, int code) throws Exception {
		
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.title_text);
		// The title is the bound mobile number from the app-wide user info, not a fixed heading.
		tv_title.setText(app.getUserInfo().getBindMobile());//标题显示绑定手机号
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void onRight(View v) {
		
	}

}
