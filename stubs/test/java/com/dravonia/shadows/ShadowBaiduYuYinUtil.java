/*
 * Stand-in for the game engine's native library (the natives of BaiduYuYinUtil), which is not part
 * of this project: a Robolectric shadow that logs each call under the tag "Cocos2dxNative".
 */
package com.dravonia.shadows;

import android.util.Log;

import com.dravonia.game.BaiduYuYinUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaiduYuYinUtil.class)
public class ShadowBaiduYuYinUtil {

	@Implementation
	protected static void nativeRmsChanged(float _rmsdB) {
		Log.i(ShadowGameUtil.TAG, "nativeRmsChanged(" + _rmsdB + ")");
	}

	@Implementation
	protected static void nativeBaiduNotice(String _notice) {
		Log.i(ShadowGameUtil.TAG, "nativeBaiduNotice(" + _notice + ")");
	}

	@Implementation
	protected static void nativeBaiduSound(String _errmsg) {
		Log.i(ShadowGameUtil.TAG, "nativeBaiduSound(" + _errmsg + ")");
	}

	@Implementation
	protected static void nativeBaiduVoice(String _guid, String _path, int _time) {
		Log.i(ShadowGameUtil.TAG, "nativeBaiduVoice(" + _guid + "," + _path + "," + _time + ")");
	}
}
