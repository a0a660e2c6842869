/*
 * Posts the add-reminder notification as JobIntentService work, which is queued through
 * enqueueWork. Each run makes sure the reminder channel exists on O and later, then shows a
 * notification that opens Main with a redirect extra. It then stores the current time as the last
 * reminder time in UserSettings. Last, it broadcasts to AddReminderBroadcastReceiver, which reads
 * the reminder settings and schedules the next alarm, so each reminder sets up the one after it.
 */
package com.obbemex.expenseiq.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.NotificationChannels;
import com.obbemex.expenseiq.utils.L;
import com.obbemex.expenseiq.utils.PendingIntentUtils;

public class AddReminderJobIntentService extends JobIntentService {

    /**
     * Identifies this job to JobIntentService; every enqueue for this class must use this same id,
     * and it differs from the sticky-notification job's 1002.
     */
    private static int JOB_ID = 1003;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AddReminderJobIntentService.class, JOB_ID, work);
    }

    /**
     * Builds the reminder notification on the reminder channel with default sound, vibration and
     * lights, auto-cancel so a tap dismisses it, and big-text style so long messages are not cut.
     */
    private Notification getAddNotification(Context context, CharSequence title,
                                            CharSequence message, int icon) {
        PendingIntent pendingIntent = getPendingIntent(context, "account_add_reminder");

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, NotificationChannels.CHANNEL_ID_REMINDER)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setTicker(message)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setLights(Color.parseColor("#00FF00"), 1000, 1000)
                        .setAutoCancel(true)
                        // Play notification sound
                        .setSound(
                                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message));
        // Accent color is applied only from LOLLIPOP on; any failure is swallowed so the
        // notification is still built, just without the color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                builder.setColor(getApplicationContext().getResources().getColor(R.color.gold));
            } catch (Exception e) {
                //no color support
            }
        }

        return builder.build();
    }

    /**
     * Opens Main in a new task, carrying the redirect value under the name Common builds for Main.
     */
    private PendingIntent getPendingIntent(Context context, String redirect) {
        Intent intent = new Intent(context, Main.class);
        intent.putExtra(Common.getIntentName("Main", "redirect"), redirect);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the data to the intent's own URI form folds the redirect extra into what Android
        // compares, so PendingIntents with different redirects stay distinct despite sharing
        // request code 0, while FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence title = getString(R.string.reminder);
        CharSequence message = getString(R.string.add_reminder_notification);

        // Creating a channel that already exists does not reset its lights or vibration, so
        // repeating this on each run only matters the first time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(NotificationChannels.CHANNEL_ID_REMINDER,
                    NotificationChannels.CHANNEL_NAME_REMINDER, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Values alternate wait and vibrate durations in milliseconds, starting with a 100 ms
            // wait.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(channel);
        }
        // Notification id 0 makes each new reminder replace the previous one rather than stack.
        mNotificationManager.notify(0, getAddNotification(getApplicationContext(),
                title, message, R.drawable.ic_notification_icon));
        // Settings are loaded before the change so that saving writes back the other values
        // unchanged.
        DbAdapter mDbAdapter = DbAdapter.get(getApplicationContext());
        UserSettings userSettings = new UserSettings();
        userSettings.load(mDbAdapter);
        long currentTimeMillis = System.currentTimeMillis();
        userSettings.setLastAddReminderTime(currentTimeMillis);
        userSettings.save(mDbAdapter);

        // Explicit broadcast to the receiver, which re-reads the day, hour and minute and sets the
        // next alarm.
        Intent intent1 = new Intent(getApplicationContext(), AddReminderBroadcastReceiver.class);
        getApplicationContext().sendBroadcast(intent1);
        L.D("debug", "Ring Rind !");
    }
}
