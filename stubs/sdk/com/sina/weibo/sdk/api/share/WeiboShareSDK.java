// 新浪微博 SDK 的替身：创建分享接口，本机没有微博客户端，请求被接受但不离开应用。
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public void registerApp() {
			}

			@Override
			public void sendRequest(SendMultiMessageToWeiboRequest request) {
			}
		};
	}
}
