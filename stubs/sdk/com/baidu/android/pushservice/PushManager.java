// 百度推送 SDK 的替身：推送服务不在本应用内重建，startWork 什么也不做。
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
