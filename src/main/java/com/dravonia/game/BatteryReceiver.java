/*
 * Battery broadcast receiver: it stores the new percentage and hands the native report to the GL
 * thread.
 */
package com.dravonia.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;

class BatteryReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra("level", 0);
		int scale = intent.getIntExtra("scale", 0);
		// Integer percent, truncated: level 7 with scale 9 gives 700 / 9 = 77. A nonzero scale is
		// required.
		BatteryUtil.batteryPercent = level * 100 / scale;
		
		// Assumes BatteryUtil.init was given an AppActivity.
		AppActivity act = (AppActivity)BatteryUtil.activity;
		act.runOnGLThread(new BatteryChangedTask(this));
	}
}
