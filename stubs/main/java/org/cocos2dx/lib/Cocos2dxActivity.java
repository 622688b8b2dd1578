/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity), which is not
 * part of this project. There is no GL surface here: runOnGLThread posts the task to the main
 * thread, so it still runs after the caller returns, as on the engine's GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	private final Handler glHandler = new Handler(Looper.getMainLooper());

	public void runOnGLThread(final Runnable pRunnable) {
		glHandler.post(pRunnable);
	}
}
