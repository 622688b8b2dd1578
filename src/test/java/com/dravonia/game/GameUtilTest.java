/*
 * Robolectric tests that start AppActivity before each test, so GameUtil holds an activity, then
 * call GameUtil's static methods and read the effects through shadows. What GameUtil passes to the
 * engine is read back from log lines under the tag Cocos2dxNative. The main looper is paused, so
 * work GameUtil queues shows only after idle(). Several tests check before and after idling to
 * prove that a call is deferred.
 */
package com.dravonia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * GameUtil's methods, called as the game calls them once AppActivity has started.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {

	private AppActivity activity;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Returns the message text of every log line with the tag, oldest first.
	 */
	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static List<String> engineCalls() {
		return logged("Cocos2dxNative");
	}

	/**
	 * Runs every task queued on the main looper, including tasks that those tasks queue.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appAndChannelInfoComeFromTheManifest() {
		// The expected values are what the test build's manifest supplies; a key with no value
		// gives null.
		assertEquals(1, GameUtil.getPlatForm());
		assertEquals(2, GameUtil.getChannelIdForData());
		assertEquals("official", GameUtil.getChannelName());
		assertEquals("official", GameUtil.getPlatFormName());
		assertEquals("official_server", GameUtil.getServerNameForPlat());
		assertEquals("official_server", GameUtil.getStringByKey("ServerNameForPlat"));
		assertEquals("dhrd.com.mox.bt.yxmc", GameUtil.getStringByKey("CFBundleIdentifier"));
		assertEquals("dhrd.com.mox.bt.yxmc", GameUtil.getPackageName());
		assertNull(GameUtil.getStringByKey("NoSuchKey"));
	}

	@Test
	public void deviceInfo() throws Exception {
		// The permission is granted first so the device id can be read; the id itself is fixed on
		// the shadow.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("867530900000001");
		String mac = null;
		// The expected MAC is read from the machine running the test. When the file is missing it
		// stays null, and the expected getDeviceIdMac text ends in "null", as string concatenation
		// gives.
		File wlan0 = new File("/sys/class/net/wlan0/address");
		if (wlan0.exists()) {
			BufferedReader reader = new BufferedReader(new FileReader(wlan0));
			mac = reader.readLine().trim();
			reader.close();
		}
		assertEquals("867530900000001", GameUtil.getDeviceId());
		assertEquals(mac, GameUtil.getMac());
		assertEquals("867530900000001" + mac, GameUtil.getDeviceIdMac());
		assertEquals(Build.MODEL, GameUtil.getDeviceModel());
	}

	@Test
	public void operatorNameFollowsTheSimCode() {
		// 46000, 46002 and 46007 share one name, 46001 and 46003 each have their own, and 46011,
		// not listed, gets the fallback text; c[0] names the failing code in the assertion
		// message.
		String[][] cases = { { "46000", "中国移动" }, { "46002", "中国移动" }, { "46007", "中国移动" },
				{ "46001", "中国联通" }, { "46003", "中国电信" }, { "46011", "未知运营商" } };
		for (String[] c : cases) {
			shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator(c[0]);
			assertEquals(c[0], c[1], GameUtil.getOperatorName());
		}
	}

	@Test
	public void clipboardTextReachesTheEngineOnTheGlThread() {
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		clipboard.setPrimaryClip(ClipData.newPlainText("label", "invite-42"));
		// Returns an empty string at once; the text arrives later through clipBoardCallBack.
		assertEquals("", GameUtil.getClipBoardContent());
		// The first queued task alone does not reach the engine; the call needs a further hop,
		// which idle() completes.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(engineCalls().isEmpty());
		idle();
		assertEquals(List.of("clipBoardCallBack(invite-42)"), engineCalls());

		// An empty clipboard still answers, with an empty argument.
		clipboard.clearPrimaryClip();
		GameUtil.getClipBoardContent();
		idle();
		assertEquals("clipBoardCallBack()", engineCalls().get(1));
	}

	@Test
	public void toastAndWebPage() {
		GameUtil.showToast("hello");
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		GameUtil.openURLWithBrowser("http://example.com/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/news"), intent.getData());
		// The first attempt names the stock browser's component explicitly.
		assertEquals("com.android.browser.BrowserActivity", intent.getComponent().getClassName());

		// Without the stock browser, another browser opens the link.
		ComponentName browser = new ComponentName("org.example.web", "org.example.web.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
		// With activity checking on, starting the stock browser fails because no installed
		// activity answers it, so GameUtil falls back to a plain ACTION_VIEW intent that the added
		// browser resolves.
		shadowOf(activity.getApplication()).checkActivities(true);
		GameUtil.openURLWithBrowser("http://example.com/news");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("http://example.com/news"), intent.getData());
		assertNull(intent.getComponent());
	}

	/**
	 * Sends an order as the game does and runs only the first task GameUtil queues, which leaves
	 * BCPay's callback waiting on the looper.
	 */
	private static void pay(String cpOrderId, int payType) {
		GameUtil.pay("{\"cpOrderId\":\"" + cpOrderId + "\",\"productName\":\"gems\",\"amount\":600,"
				+ "\"payType\":" + payType + ",\"extraData\":\"x\"}");
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	@Test
	public void alipayShowsTheDialogUntilBillingAnswers() {
		// Fixes the clock so the bill number is predictable.
		SystemClock.setCurrentTimeMillis(1765000000000L);
		pay("ORDER-0123456789abcdefghijklmnopqrstuvwxyz", 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The log shows channel, title, amount and bill number. Seconds 1765000000 contribute the
		// digits 765000000. Appended to the 42-character order id they make 51 characters, of
		// which the last 32 are kept. A short id stays whole: ORDER1 plus the digits is 15
		// characters.
		assertEquals("ALI_APP gems 600 defghijklmnopqrstuvwxyz765000000", logged("BCPay").get(0));
		// BCPay answers unpaid on the main looper, and that answer closes the dialog.
		idle();
		assertFalse(dialog.isShowing());

		pay("ORDER1", 0);
		assertEquals("ALI_APP gems 600 ORDER1765000000", logged("BCPay").get(1));
	}

	@Test
	public void wechatPayNeedsWechatInstalled() {
		pay("ORDER2", 1);
		// Without the com.tencent.mm package no dialog opens and no request is logged; the toast
		// shows only after idling.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(logged("BCPay").isEmpty());
		idle();
		assertEquals("您尚未安装微信或者安装的微信版本不支持", ShadowToast.getTextOfLatestToast());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing that package is what BCPay checks for before a WX_APP payment.
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		pay("ORDER3", 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Only the prefix is compared because this test leaves the clock alone.
		assertTrue(logged("BCPay").get(0).startsWith("WX_APP gems 600 ORDER3"));
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void batteryBroadcastReachesTheEngine() {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 45).putExtra("scale", 50));
		idle();
		// 45 on a scale of 50 is 45 * 100 / 50 = 90 percent.
		assertEquals(90, BatteryUtil.getBatteryPercent());
		assertEquals(List.of("batteryChanged(90)"), engineCalls());
	}
}
