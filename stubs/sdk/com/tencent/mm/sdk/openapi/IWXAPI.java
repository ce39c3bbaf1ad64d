// 旧版微信 SDK 的替身：应用接口。
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	void registerApp(String appId);
}
