/*
 * Stand-in for the game engine's native library (GameUtil's clipboard callback), which is not part
 * of this project: a Robolectric shadow that logs each call under the tag "Cocos2dxNative".
 */
package com.dravonia.shadows;

import android.util.Log;

import com.dravonia.game.GameUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameUtil.class)
public class ShadowGameUtil {

	public static final String TAG = "Cocos2dxNative";

	@Implementation
	protected static void clipBoardCallBack(String str) {
		Log.i(TAG, "clipBoardCallBack(" + str + ")");
	}
}
