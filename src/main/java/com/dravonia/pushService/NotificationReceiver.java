/*
 * Handles the notification tap broadcast: if a process named like the package is running it opens
 * AppActivity, otherwise it starts the app through its launcher intent.
 */
package com.dravonia.pushService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * 点击通知时，打开应用
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取应用的包名
		String packageName = context.getPackageName();
		Log.e("NotificationReceiver", "packageName = " + packageName);
		// 判断该应用是否在运行中
		// 如果在运行
		if (SystemUtils.isProcessAlive(context, packageName)) {
			Log.e("NotificationReceiver", "isProcessAlive = true");

			// 跳转到应用
			Intent launchIntent = null;
			try {
				// AppActivity is looked up by name at run time rather than referenced directly.
				launchIntent = new Intent(context, Class.forName("org.cocos2dx.lua.AppActivity"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}
		// 否则
		else {
			Log.e("NotificationReceiver", "isProcessAlive = false");

			// 打开应用
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// RESET_TASK_IF_NEEDED lets an existing task be brought forward as a launcher start
			// would.
			launchIntent
					.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}
		
	}
}
