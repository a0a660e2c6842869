/*
 * Posts and removes a notification for sync progress. showNotification resolves the title, the
 * text and an optional ticker from string resources and posts under the caller's id.
 * cancelNotification removes the notification by that same id. Posting again with an id that is
 * already shown replaces the existing notification.
 */
package com.rennenix.expenseiq.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.obbemex.expenseiq.R;

public class SyncNotificationUtils {

	@SuppressWarnings("deprecation")
	public static void showNotification(Context aContext,int aNotification,
										int tickerTextId, int aContentTitleId,
										int aContentText){
		
		NotificationManager nm = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Resources 			res = aContext.getResources();

		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(aContext);
			mBuilder.setContentIntent(createNotificationIntent(aContext))
		        .setSmallIcon(R.drawable.stat_notify_sync_anim0)
		        .setTicker(tickerTextId == 0 ? null : res.getString(tickerTextId))
		        .setWhen(System.currentTimeMillis())
		        .setOngoing(true)
		        .setAutoCancel(true)
		        .setContentTitle(res.getString(aContentTitleId))
		        .setContentText(res.getString(aContentText));

		Notification notification = mBuilder.build();

		nm.notify(aNotification, notification);
	}
	@SuppressWarnings("deprecation")
	public static void cancelNotification(Context mContext, int aNotificationId){
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(aNotificationId);
	}

	private static PendingIntent createNotificationIntent(Context aContext){
		Intent intent = new Intent();
		// An empty immutable broadcast with request code 0, shared by every notification posted
		// here.
		return PendingIntent.getBroadcast(aContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
