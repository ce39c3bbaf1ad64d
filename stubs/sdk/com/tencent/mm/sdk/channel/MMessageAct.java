// 旧版微信 SDK 的替身：接受要发给微信的消息，本机没有微信，消息不离开应用。
package com.tencent.mm.sdk.channel;

import android.content.Context;
import android.os.Bundle;

public class MMessageAct {

	public static void sendToWx(Context context, String url, Bundle data) {
	}
}
