// 新浪微博 SDK 的替身：分享的文字。
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
	public String title;
	public String description;
}
