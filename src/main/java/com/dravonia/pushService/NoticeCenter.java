package com.dravonia.pushService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NoticeCenter {
	
	/**
	 * Each notice gets a new ID, so earlier notices are not replaced. The count restarts at 0 with
	 * the process.
	 */
	private static int messageNotificationID = 0;

	public static void sendNotice(int icon, CharSequence ticker, CharSequence ContentTitle,
			CharSequence ContentText, Context m_activityContext) {

		// 创建一个Notification
		Context context = m_activityContext;
		Intent intent = new Intent(context, NotificationReceiver.class);
		// Fixed request code 0 with FLAG_UPDATE_CURRENT means all notices share one PendingIntent
		// to NotificationReceiver.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// setDefaults(-1) turns on every default flag: sound, vibration and lights.
		builder.setContentTitle(ContentTitle).setTicker(ticker)
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setContentText(ContentText).setDefaults(-1).setSmallIcon(icon);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = builder.build();
		manager.notify(messageNotificationID++, notification);
	}
}
