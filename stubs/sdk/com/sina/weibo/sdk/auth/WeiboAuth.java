// 新浪微博 SDK 的替身：网页授权。没有微博登录服务，授权总是以取消结束。
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		// This calls onCancel at once, before anthorize returns; the real SDK opens a web login
		// dialog first.
		listener.onCancel();
	}
}
