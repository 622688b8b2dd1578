/*
 * Stand-in for the game engine's native library (the native of BatteryUtil), which is not part of
 * this project: a Robolectric shadow that logs each call under the tag "Cocos2dxNative".
 */
package com.dravonia.shadows;

import android.util.Log;

import com.dravonia.game.BatteryUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BatteryUtil.class)
public class ShadowBatteryUtil {

	@Implementation
	protected static void batteryChanged(int percent) {
		Log.i(ShadowGameUtil.TAG, "batteryChanged(" + percent + ")");
	}
}
