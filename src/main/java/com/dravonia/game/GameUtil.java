/*
 * Static service layer that native game code calls for channel configuration, device facts,
 * clipboard, toasts and payments. init must run first: it stores the activity, reads the manifest
 * meta-data and starts the network, battery, push and payment services. Calls that touch the UI or
 * payments post a message to a Handler instead of acting at once, and the matching do* method runs
 * when the Handler dispatches it. Clipboard text comes back asynchronously through the native
 * clipBoardCallBack.
 */
package com.dravonia.game;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;

import com.google.gson.Gson;
import com.dravonia.pushService.SystemUtils;

import dhrd.com.mox.bt.yxmc.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameUtil {

	public static final String TAG = "GameUtil";
	/**
	 * Filled by init. The meta-data getters below dereference it, so they fail if init has not run
	 * or the lookup failed.
	 */
	private static ApplicationInfo appInfo = null;
	static Cocos2dxActivity activity = null;
	public static boolean enableTD = true;
	/**
	 * Off by default; while false, showShareView posts nothing.
	 */
	public static boolean openShareSDK = false;
	private static  ProgressDialog loadingDialog = null;
	public static void init(Cocos2dxActivity act) {

		activity = act;
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		NetWorkUtil.init(activity);
		BatteryUtil.init(activity);
		SystemUtils.startPushService(activity, R.drawable.icon, "儒道至圣");

		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");
		BCPay.initWechatPay(act, "YOUR_WECHAT_APP_ID");
		
		// A single shared dialog: doPay shows it and the payment callback dismisses it.
		loadingDialog = new ProgressDialog(activity);    
	    loadingDialog.setIndeterminate(true); 
	    loadingDialog.setCancelable(true);
	}

	/**
	 * The key CFBundleIdentifier returns the package name; any other key is looked up as a string
	 * in the manifest meta-data.
	 */
	public static final String getStringByKey(String key) {
		if ("CFBundleIdentifier".equals(key)) {
			return activity.getPackageName();
		}
		return appInfo.metaData.getString(key);
	}

	/**
	 * Bundle.getInt returns 0 when the key is absent.
	 */
	public static final int getPlatForm() {
		return appInfo.metaData.getInt("ChannelId");
	}

	public static final int getChannelIdForData() {
		return appInfo.metaData.getInt("ChannelIdForData");
	}

	public static String getPlatFormName() {
		return getChannelName();
	}

	public static final String getChannelName() {
		return appInfo.metaData.getString("ChannelName");
	}

	public static final String getServerNameForPlat() {
		return appInfo.metaData.getString("ServerNameForPlat");
	}

	public static native void clipBoardCallBack(String str);

	public static native void shareCallBack(String str);

	public static void openURLWithBrowser(String url) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// The stock browser is asked for first; without it the system picks a browser.
		i.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			i.setComponent(null);
			activity.startActivity(i);
		}
	}

	public static final String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null id into the text "null".
		return "" + tm.getDeviceId();
	}

	public static final String getDeviceIdMac() {
		return getDeviceId() + getMac();
	}

	/**
	 * Runs cat on the wlan0 address file and returns the first line, trimmed. It returns null when
	 * there is no output or reading fails.
	 */
	public static final String getMac() {
		String str = "";
		String strMacUrl = null;

		try {

			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// Ends at the first line read, or when readLine returns null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					strMacUrl = str.trim();// 去空格
					break;
				}
			}
			pp.destroy();

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return strMacUrl;
	}

	public static final String getOperatorName() {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String netOperator = tm.getSimOperator();
		// Returned when the SIM operator code is null or matches none of the codes below.
		String netName = "未知运营商";
		if (netOperator != null) {
			if (netOperator.equals("46000") || netOperator.equals("46002") ||
					 netOperator.equals("46007")) {
				// 中国移动
				netName = "中国移动";
			} else if (netOperator.equals("46001")) {
				// 中国联通
				netName = "中国联通";
			} else if (netOperator.equals("46003")) {
				// 中国电信
				netName = "中国电信";
			}
		}

		return netName;
	}

	public static final String getPackageName() {
		return activity.getPackageName();
	}

	public static final String getDeviceModel() {

		String model = Build.MODEL;
		Log.i("DeviceModel", model);
		return model;

	}

	/**
	 * Returns "" at once. The real text arrives later through clipBoardCallBack after
	 * ClipboardHandler reads the clipboard and posts to the GL thread.
	 */
	public static String getClipBoardContent() {
		Message msg = new Message();
		msg.what = 1;
		clipHandler.sendMessage(msg);

		return "";
	}

	public static void showToast(String txt) {
		// Message code 10 leads to doShowToast when the handler dispatches it.
		handler.obtainMessage(10, txt).sendToTarget();
	}

	public static void showShareView(final String url) {
		if(openShareSDK) 
			handler.obtainMessage(9, url).sendToTarget();
	}

	public static void pay(final String content) {
		// Message code 3 leads to doPay with the JSON content.
		handler.obtainMessage(3, content).sendToTarget();
	}

	public static void resetPushData(String data) {
		// Message code 8 leads to doResetPushData.
		handler.obtainMessage(8, data).sendToTarget();
	}
	
	public static void doResetPushData(String data) {
		SystemUtils.resetPushData(activity, data);
	}

	public static void doShowToast(String txt) {
		Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Parses the JSON into GameData, builds a trade number and starts an asynchronous Alipay or
	 * WeChat request, showing the loading dialog first.
	 */
	public static void doPay(String content) {
		GameData gameData = new Gson().fromJson(content, GameData.class);
		int payType = gameData.getPayType();
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("extraData", gameData.getExtraData());

		String billTitle = gameData.getProductName();
		// Seconds since the epoch minus 1,000,000,000; for example, 1,700,000,000 s gives
		// 700000000.
		long time = System.currentTimeMillis()/1000 - 1000000000;
		// A null order id becomes the text "null" here. A 30-character id plus a 9-digit time
		// gives 39 characters, so the first 7 are dropped below.
		String tradeInfo = gameData.getCpOrderId()+time;
		// keep only the last 32 characters
		if(tradeInfo.length()>32){
			tradeInfo = tradeInfo.substring(tradeInfo.length() - 32, tradeInfo.length());
		}
		int totalFee = gameData.getAmount();
		if(payType == 0) {
			loadingDialog.setMessage("启动支付宝支付，请稍候...");
			loadingDialog.show();
			BCPay.getInstance(activity).reqAliPaymentAsync(
					billTitle, totalFee, tradeInfo, extras, bcCallback);
		}
		else {
			loadingDialog.setMessage("启动微信支付，请稍候...");
			
			loadingDialog.show();
			// Without WeChat support no request is sent, so the dialog is dismissed here and a
			// toast explains why.
			if(BCPay.isWXAppInstalledAndSupported() &&
	                BCPay.isWXPaySupported()) {
				BCPay.getInstance(activity).reqWXPaymentAsync(
						billTitle, totalFee, tradeInfo, extras, bcCallback);
			}
			else {
				if(loadingDialog.isShowing())
					loadingDialog.dismiss();
				showToast("您尚未安装微信或者安装的微信版本不支持");
			}
		}
	}

	/**
	 * Dismisses the loading dialog whatever the result; bcResult is not inspected.
	 */
	static final BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(final BCResult bcResult) {
			
			if(loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};

	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.v(TAG, "handler,code=" + msg.what);
			// Only codes 3, 8 and 10 have an action; any other code is just logged.
			switch (msg.what) {
			case 3:
				GameUtil.doPay(msg.obj.toString());
				break;
			case 8:
				GameUtil.doResetPushData(msg.obj.toString());
				break;

			case 10:
				GameUtil.doShowToast(msg.obj.toString());
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Any message posted here makes ClipboardHandler read the clipboard; getClipBoardContent sends
	 * code 1.
	 */
	public static Handler clipHandler = new ClipboardHandler();
}
