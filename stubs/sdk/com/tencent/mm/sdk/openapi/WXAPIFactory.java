// 旧版微信 SDK 的替身：创建 IWXAPI，本机没有微信，注册不做任何事。
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public void registerApp(String id) {
			}
		};
	}
}
