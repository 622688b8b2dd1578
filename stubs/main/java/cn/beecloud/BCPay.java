/*
 * Stand-in for the BeeCloud billing SDK, which is not part of this project. No payment is made:
 * each request is logged under the tag "BCPay" and answered unpaid ("FAIL") through the callback,
 * on the main thread after the caller returns. WeChat counts as installed only when the WeChat
 * app's package is installed on the device.
 */
package cn.beecloud;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;

public class BCPay {

	static final String WECHAT_PACKAGE = "com.tencent.mm";

	private static Context context;
	private static BCPay instance;

	public static void initWechatPay(Context ctx, String wechatAppId) {
		context = ctx.getApplicationContext();
	}

	public static synchronized BCPay getInstance(Context ctx) {
		if (instance == null) {
			instance = new BCPay();
		}
		return instance;
	}

	public static boolean isWXAppInstalledAndSupported() {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isWXPaySupported() {
		return isWXAppInstalledAndSupported();
	}

	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		request("ALI_APP", billTitle, billTotalFee, billNum, callback);
	}

	public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		request("WX_APP", billTitle, billTotalFee, billNum, callback);
	}

	private void request(String channel, String billTitle, Integer billTotalFee, String billNum,
			final BCCallback callback) {
		Log.i("BCPay", channel + " " + billTitle + " " + billTotalFee + " " + billNum);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(new BCResult(BCResult.RESULT_FAIL));
			}
		});
	}
}
