// 新浪微博 SDK 的替身：SSO 授权。本机没有微博客户端，改走网页授权（总是取消）。
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private WeiboAuth weiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.weiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		weiboAuth.anthorize(listener);
	}

	// 没有启动过客户端，不会有要处理的结果
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
