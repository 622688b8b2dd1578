/*
 * Shared helpers for the notice feature. The schedule is stored as one string in <package with
 * dots as underscores>_noticeData.txt under the files dir, written by resetPushData and read by
 * readString. startPushService saves the icon and app name that PushService reads, then starts the
 * service.
 */
package com.dravonia.pushService;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;

public class SystemUtils {
	/**
	 * 判断进程是否在运行
	 */
	public static boolean isProcessAlive(Context context, String processName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = activityManager
				.getRunningAppProcesses();
		for (int i = 0; i < lists.size(); i++) {
			ActivityManager.RunningAppProcessInfo appProcess = lists.get(i);
			// Exact name match, so a process named package + ":remote" does not count as the
			// package.
			if (appProcess.processName.equals(processName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static String readString(Context context) {
		try {
			String filesName = context.getPackageName().replaceAll("\\.", "_")
					+ "_noticeData.txt";
			FileInputStream fis = new FileInputStream(new File(context
					.getFilesDir().getPath(), filesName));
			// BufferedReader是为了使行读取方便
			BufferedReader bf = new BufferedReader(new InputStreamReader(fis));
			String line = bf.readLine();
			// Only the first line is returned; an empty file gives null.
			fis.close();
			return line;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static void resetPushData(Context context, String pushData) {
		saveString(context, pushData);
	}

	private static void saveString(Context context, String str) {
		try {
			String filesName = context.getPackageName().replaceAll("\\.", "_")
					+ "_noticeData.txt";
			// FileOutputStream without append replaces the whole file on each call.
			FileOutputStream fos = new FileOutputStream(new File(context
					.getFilesDir().getPath(), filesName));
			// Uses the default charset on write, matching the default-charset reader in
			// readString.
			byte[] buf = str.getBytes();
			fos.write(buf);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startPushService(Context context, int nIcon,
			String _appName) {

		String packageName = context.getPackageName();
		String filesName = context.getPackageName().replaceAll("\\.", "_")
				+ "_notice";
		SharedPreferences mySP = context.getSharedPreferences(filesName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySP.edit();
		editor.putString("appName", _appName);
		editor.putInt("icon", nIcon);
		// commit writes synchronously, so the values are stored before the service's onCreate
		// reads them.
		editor.commit();

		// The service is started only when no process named package + ":remote" is running.
		boolean isAlive = isProcessAlive(context, packageName + ":remote");
		if (!isAlive) {
			context.startService(new Intent(context, PushService.class));
		}

	}
}
