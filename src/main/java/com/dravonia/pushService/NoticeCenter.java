/*
 * Posts one auto-cancelling notification per call; tapping it sends a broadcast to
 * NotificationReceiver.
 */
package com.dravonia.pushService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NoticeCenter {
	
	/**
	 * Incremented per notice so each gets its own id and none replaces another; it restarts at 0
	 * with the process.
	 */
	private static int messageNotificationID = 0;

	public static void sendNotice(int icon, CharSequence ticker, CharSequence contentTitle,
			CharSequence contentText, Context context) {

		// 创建一个Notification
		Intent intent = new Intent(context, NotificationReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all notices share one PendingIntent, so
		// every tap sends the same broadcast.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// DEFAULT_ALL turns on every default flag: sound, vibration and lights.
		builder.setContentTitle(contentTitle).setTicker(ticker)
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setContentText(contentText).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(icon);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = builder.build();
		// Post-increment: the first notice uses id 0, the next 1.
		manager.notify(messageNotificationID++, notification);
	}
}
