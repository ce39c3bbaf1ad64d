// 新浪微博 SDK 的替身：文字加图片的分享消息。
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
