/*
 * Two Robolectric tests run the app with its own manifest. The first follows the launch intent
 * from the splash screen to AppActivity and checks the lifecycle hand-over between them. The
 * second builds AppActivity directly. It checks what setup leaves behind in static fields, started
 * services, shared preferences and broadcast receivers, and that pausing removes the battery
 * receiver.
 */
package com.dravonia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.dravonia.pushService.PushService;
import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

import dhrd.com.mox.bt.yxmc.R;

import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app starts from its manifest's launcher and the game screen joins its parts.
 * Run alone, this is the README's start command: it prints the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsSplashThenGame() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric builds the manifest's application class, which must be YijieApplication.
		assertTrue(app instanceof YijieApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MySplashActivity.class.getName(), launch.getComponent().getClassName());

		ActivityController<MySplashActivity> splash =
				Robolectric.buildActivity(MySplashActivity.class, launch).setup();
		ViewGroup content = splash.get().findViewById(android.R.id.content);
		// The splash's first content view must have a plain white ColorDrawable background; any
		// other drawable type fails the cast.
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// The main looper is paused, so the splash's delayed work runs only once the clock is
		// moved SPLASH_MILLIS ahead; less time leaves the splash unfinished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SFOnlineSplashActivity.SPLASH_MILLIS));
		assertTrue(splash.get().isFinishing());

		// Reads and removes the intent the splash started.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		// Mirrors the platform order: the old activity pauses, the new one resumes, then the old
		// one stops and is destroyed.
		splash.pause();
		AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
		splash.stop().destroy();
		assertFalse(splash.get().isResumed());
		assertTrue(game.isResumed());
		System.out.println("In front: " + game.getClass().getName());
	}

	@Test
	public void gameScreenJoinsItsParts() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		// setup has stored this same instance in each helper's static field.
		assertSame(activity, GameUtil.activity);
		assertSame(activity, BatteryUtil.activity);
		assertSame(activity, NetWorkUtil.activity);

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent service = app.getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		// The preference file name is the package name with dots replaced by underscores.
		SharedPreferences prefs = activity.getSharedPreferences(
				"dhrd_com_mox_bt_yxmc_notice", Context.MODE_PRIVATE);
		assertEquals(R.drawable.icon, prefs.getInt("icon", 0));
		assertEquals("儒道至圣", prefs.getString("appName", ""));
		// One battery receiver is registered while resumed; pausing goes through
		// BatteryUtil.onPause and leaves none.
		assertEquals(1, app.getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());

		controller.pause();
		assertEquals(0, app.getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
	}
}
