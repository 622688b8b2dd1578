/*
 * Keeps the activity passed to init in a package-visible static field; each call replaces it.
 */
package com.dravonia.game;

import android.app.Activity;

public class NetWorkUtil {

	static Activity activity = null;
	public static void init(Activity act) {
		activity = act;
	}
}
