/*
 * Holds the last battery percentage and registers the battery receiver while the activity is
 * resumed. Call init before onResume, and pair each onPause with an earlier onResume.
 */
package com.dravonia.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class BatteryUtil {
	/**
	 * Stays at 1 until the first battery broadcast arrives.
	 */
	static int batteryPercent = 1;
	public static int getBatteryPercent() {
		return batteryPercent;
	}

	static Activity activity = null;
	public static void init(Activity act) {
		activity = act;
	}
	
	static native void batteryChanged(int percent);
	
	private static BroadcastReceiver mReceiver = new BatteryReceiver();
	public static void	onResume() { 
		activity.registerReceiver(mReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));  
	}
	public static void	onPause() { 
		activity.unregisterReceiver(mReceiver);
	}
}
