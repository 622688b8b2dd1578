/*
 * Robolectric tests for scheduled notices. Each tick() stores a JSON schedule through
 * GameUtil.resetPushData and creates PushService once per test. It then sends the service's
 * handler message 1 so the service compares the schedule with the present time, and returns every
 * posted notification as title/ticker text. Entries are built from a when-string of key=value
 * pairs plus pushTime, fixed content and an optional title. The expected lists show which entries
 * match now. The last two tests follow a tapped notice through NotificationReceiver to the
 * activity it opens.
 */
package com.dravonia.pushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dravonia.game.GameUtil;
import com.dravonia.game.MySplashActivity;

import dhrd.com.mox.bt.yxmc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The game sets the schedule, PushService ticks, and a tapped notice opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/**
	 * Captured once when the test object is built; every time in the schedule is derived from it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final Calendar now = Calendar.getInstance();
	private PushService service;

	@Before
	public void startGame() {
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	/** The current minute and the next, so a tick on a minute boundary still matches. */
	private String nowPoints() {
		Calendar next = (Calendar) now.clone();
		next.add(Calendar.MINUTE, 1);
		return now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + ","
				+ next.get(Calendar.HOUR_OF_DAY) + ":" + next.get(Calendar.MINUTE);
	}

	private int today() {
		// Calendar numbers Sunday 1 to Saturday 7. Subtracting one and mapping Sunday's 0 to 7
		// gives Monday 1 to Sunday 7, so a Wednesday, 4, becomes 3.
		int week = now.get(Calendar.DAY_OF_WEEK) - 1;
		return week == 0 ? 7 : week;
	}

	private static JSONObject entry(String when, String pushTime, String title) throws Exception {
		JSONObject entry = new JSONObject().put("pushTime", pushTime).put("content", "come back");
		// Splits on '=' or ';', so "month=3;day=14" becomes month 3 and day 14, both stored as
		// strings.
		String[] keys = when.split("=|;");
		for (int i = 0; i < keys.length; i += 2) {
			entry.put(keys[i], keys[i + 1]);
		}
		return title == null ? entry : entry.put("title", title);
	}

	private List<String> tick(JSONObject... entries) throws Exception {
		GameUtil.resetPushData(new JSONObject().put("pushData", new JSONArray(entries)).toString());
		// Lets anything resetPushData queued run before the service reads the schedule.
		shadowOf(Looper.getMainLooper()).idle();
		// Built once and reused, so a later tick in the same test meets the same service and what
		// it has already posted.
		if (service == null) {
			service = Robolectric.buildService(PushService.class).create().get();
		}
		// Message 1 makes the service check the schedule; the idle below runs that check.
		service.handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<String>();
		for (Notification n : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
			assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
			titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.tickerText);
		}
		return titles;
	}

	@Test
	public void tickPostsTheEntriesThatMatchNow() throws Exception {
		int month = now.get(Calendar.MONTH) + 1;
		String day = "day=" + now.get(Calendar.DAY_OF_MONTH);
		JSONObject[] entries = {
				entry("week=1-7", nowPoints(), null),
				entry("week=" + (today() % 7 + 1), nowPoints(), "other weekday"),
				entry("month=" + (month % 12 + 1) + ";" + day, nowPoints(), "other month"),
				entry("month=" + month + ";" + day, nowPoints(), "today"),
				entry("week=" + today(), nowPoints(), "weekday"),
				entry("week=1-7", (now.get(Calendar.HOUR_OF_DAY) + 2) % 24 + "", "later") };
		assertEquals(List.of("today/儒道至圣", "weekday/儒道至圣"), tick(entries));
		// A second tick posts the two point-time entries again, so four notices exist.
		assertEquals(4, tick(entries).size());
	}

	@Test
	public void rangePostsOnceADay() throws Exception {
		JSONObject range = entry("week=1-7", "0-23", "range");
		// Hours 0 to 23 cover the whole day; the second tick adds nothing, since a range posts
		// once a day.
		assertEquals(1, tick(range).size());
		assertEquals(1, tick(range).size());
	}

	@Test
	public void rangeAcrossHoursKeepsItsMinutes() throws Exception {
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Both ranges contain the present hour but not the present minute, so nothing posts only
		// when minutes are compared; clock(605) gives "10:5", unpadded.
		assertEquals(0, tick(entry("week=1-7", clock(minute + 2) + "-" + clock(minute + 62), "not yet"),
				entry("week=1-7", clock(minute - 62) + "-" + clock(minute - 2), "over")).size());
	}

	private static String clock(int minute) {
		return minute / 60 + ":" + minute % 60;
	}

	@Test
	public void destroyReleasesTheWakeLock() {
		Robolectric.buildService(PushService.class).create().destroy();
		// The latest wake lock, taken while the service lived, must be released by destroy.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void tappedNoticeOpensTheGameWhileItRuns() throws Exception {
		tick(entry("week=1-7", "0-23", "range"));
		// A tap is simulated by sending the notice's content intent.
		shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0)
				.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
		// While the app runs, only FLAG_ACTIVITY_NEW_TASK is set and the game activity opens
		// directly.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
	}

	@Test
	public void tappedNoticeLaunchesTheAppWhenItIsNotRunning() {
		ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo();
		remote.processName = context.getPackageName() + ":remote";
		// With only a process named after the package plus ":remote" listed, the main process
		// looks absent, so the receiver launches the splash screen with the task reset flag as
		// well.
		shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(List.of(remote));
		new NotificationReceiver().onReceive(context, new Intent(context, NotificationReceiver.class));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MySplashActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED,
				opened.getFlags());
	}
}
