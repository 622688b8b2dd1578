/*
 * Stand-in for the Cocos2d-x engine's Lua bridge, which is not part of this project. There is no
 * Lua state here: the call that would reach Lua is logged under the tag "Cocos2dxLua".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	/**
	 * Returns void here; the engine's version returns an int.
	 */
	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Cocos2dxLua", luaFunctionName + "(" + value + ")");
	}
}
