// 旧版微信 SDK 的替身：网页分享对象。
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
