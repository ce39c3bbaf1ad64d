// 新浪微博 SDK 的替身：分享接口。
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

	void registerApp();

	void sendRequest(SendMultiMessageToWeiboRequest request);
}
