// 旧版微信 SDK 的替身：发送到微信的请求，toBundle 把消息写进 Bundle。
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;// 微信好友
		public static final int WXSceneTimeline = 1;// 微信朋友圈

		public String transaction;
		public WXMediaMessage message;
		public int scene;

		/**
		 * Writes plain keys, whereas the WeChat SDK writes keys prefixed with _wxapi_.
		 */
		public void toBundle(Bundle bundle) {
			bundle.putString("transaction", transaction);
			bundle.putInt("scene", scene);
			bundle.putString("title", message.title);
			bundle.putString("description", message.description);
			bundle.putByteArray("thumbData", message.thumbData);
			bundle.putString("webpageUrl", message.mediaObject.webpageUrl);
		}
	}
}
