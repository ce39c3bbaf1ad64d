// 银联手机支付控件的替身：不真正扣款，支付结果默认为 fail（未支付），
// 只有测试通过 setResult 才能改成 success。结果像控件那样以 requestCode 10 回到 Activity 的 onActivityResult。
package com.unionpay;

import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {

	private static String result = "fail";

	/** 只供测试：设定下一次支付的 pay_result（success、fail 或 cancel） */
	public static void setResult(String payResult) {
		result = payResult;
	}

	/** 返回 0 表示控件已启动，支付结果随后在主线程送回 */
	public static int startPay(final Activity activity, String spId,
			String sysProvider, String tn, String mode) {
		// Reads the result at call time and ignores tn and mode, which the UnionPay plugin uses to
		// pay that specific order.
		final Intent data = new Intent();
		data.putExtra("pay_result", result);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 10, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}

	// 控件不需要安装
	public static void installUPPayPlugin(Context context) {
	}
}
