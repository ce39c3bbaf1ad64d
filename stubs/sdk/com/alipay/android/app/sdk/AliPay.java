// 支付宝旧版 SDK 的替身：不真正扣款，pay 返回的结果状态默认为 6001（用户取消），
// 只有测试通过 setResultStatus 才能改成 9000（支付成功）。
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	private static String resultStatus = "6001";

	/** 只供测试：设定下一次支付的 resultStatus */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public AliPay(Activity activity, Handler handler) {
	}

	/** 返回 resultStatus={..};memo={..};result={..} 格式的结果 */
	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
	}
}
