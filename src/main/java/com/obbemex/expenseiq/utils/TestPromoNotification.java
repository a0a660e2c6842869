/*
 * Posts a status-bar notification that a promotion is about to end, using
 * Promo.NotificationManager to decide the stage. showPromoNotification fetches the current Info
 * and builds the text from the promotion type and stage. It records the stage so the same notice
 * is not posted twice, and sets the notification to open Main with a subscription redirect when
 * tapped. When no promotion runs, or the promotion has expired, the stored stage is reset to NONE
 * so a later promotion can count down from scratch.
 */
package com.obbemex.expenseiq.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;

public class TestPromoNotification {

	/**
	 * Used both as the notification id and as the PendingIntent request code, so each new post
	 * replaces the previous one.
	 */
	private static final int PROMO_NOTIFICATION_ID = 20;

	Promo.NotificationManager mPromoNotificationmanager;
	private final NotificationManager mNM;
	private Context context;
	
	public TestPromoNotification(Context context){
		mPromoNotificationmanager = new Promo.NotificationManager(context);
		mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
	}
	
	private String getString(int resId){
		return context.getString(resId);
	}
	
	public void showPromoNotification(){
		
		if (mPromoNotificationmanager.hasPromo()){
			
			
			Promo.Info info = mPromoNotificationmanager.getPromoInfo();
			
			if (info == null)
				return;
			
			// NONE means either nothing is due yet or this stage was already shown.
			if (info.getNotificationType().equals(Promo.NotificationType.NONE))
				return;
			
			// An expired promotion shows nothing; clearing the stored stage lets a later promotion
			// notify again.
			if (info.getNotificationType().equals(Promo.NotificationType.EXPIRED)){
				mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.NONE);
				return;
			}
			
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.fifty_percent_off));
			builder.append(" ");
			
			// Anything other than SEASONAL, including WELCOME, gets the premium wording.
			switch(info.getType()){
			case SEASONAL:
				builder.append(getString(R.string.lifetime_upgrade));
				break;
			default:
				builder.append(getString(R.string.premium_upgrade));
				break;
			}
			builder.append("!");
			
			// Only the two countdown stages reach here, since NONE and EXPIRED returned above;
			// each stage is stored before posting so that getPromoInfo skips it next time.
			switch(info.getNotificationType()){
			case THREE_DAYS_LEFT:
				builder.append(" 3 " + getString(R.string.time_days));
				mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.THREE_DAYS_LEFT);
				break;
			case ONE_DAY_LEFT:
				builder.append(" 24 " + getString(R.string.time_hours));
				mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.ONE_DAY_LEFT);
				break;
			}
			
			// Example result: the discount text, a space, the upgrade text, "!", then " 3 " and
			// the days text, then " " and the remaining text with a final period.
			builder.append(" " + getString(R.string.remaining) + ".");
			
			
			Intent intent = new Intent(context, Main.class);
			intent.putExtra(Common.getIntentName("Main", "redirect"), 
					"Subscription");
			// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK then
			// replaces any existing task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);

			
			PendingIntent resultPendingIntent = 
					PendingIntent.getActivity(context, PROMO_NOTIFICATION_ID, intent, PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));
			
			
			String text = builder.toString();
			String title = getString(R.string.go_premium);
			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
							R.mipmap.ic_icon);

	        
	        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
            b.setSmallIcon(R.drawable.ic_notification_icon);
            b.setLargeIcon(largeIcon);
	        b.setContentTitle(title);
	        b.setContentText(text);
	        b.setTicker(text);

	        b.setContentIntent(resultPendingIntent);
	        // Only vibration uses the default; the sound is set explicitly below.
	        b.setDefaults(Notification.DEFAULT_VIBRATE);
	        // The notification is dismissed when the user taps it.
	        b.setAutoCancel(true);
	        
	        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	        b.setSound(sound);
	        
	        
	        mNM.notify(PROMO_NOTIFICATION_ID, b.build());
			
		}
		else {
			// With no running promotion, the stored stage is cleared so a future promotion starts
			// fresh.
			mPromoNotificationmanager.setCurrentNotificationStatus(Promo.NotificationType.NONE);
		}

	}
	
}
