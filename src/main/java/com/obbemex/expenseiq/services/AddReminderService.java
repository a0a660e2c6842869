/*
 * Runs when the alarm set by AddReminderBroadcastReceiver fires, doing on an IntentService worker
 * thread what AddReminderJobIntentService does as a job. It ensures the reminder channel exists on
 * O and later, posts a notification that opens Main with a redirect extra, saves the current time
 * as the last reminder time, and broadcasts back to the receiver. That broadcast makes the
 * receiver cancel and re-arm the alarm from the user's settings, closing the loop for the next
 * reminder.
 */
package com.obbemex.expenseiq.services;

import android.app.IntentService;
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

import androidx.core.app.NotificationCompat;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.constants.NotificationChannels;
import com.obbemex.expenseiq.utils.L;
import com.obbemex.expenseiq.utils.PendingIntentUtils;

public class AddReminderService extends IntentService {
    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public AddReminderService() {
        super("My service");
    }

    /**
     * Uses the reminder channel, default sound, vibration and lights, and auto-cancel, with
     * big-text style so the full message shows when expanded.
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
        // Color support is attempted only from LOLLIPOP on, and any exception is ignored so
        // building continues.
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
     * The target is Main in a new task, with the redirect value stored under the extra name Common
     * derives for Main.
     */
    private PendingIntent getPendingIntent(Context context, String redirect) {
        Intent intent = new Intent(context, Main.class);
        intent.putExtra(Common.getIntentName("Main", "redirect"), redirect);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the intent's URI form as its data makes the redirect part of intent matching, so
        // different redirects give different PendingIntents even with request code 0;
        // FLAG_UPDATE_CURRENT updates extras on a match.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence title = getString(R.string.reminder);
        CharSequence message = getString(R.string.add_reminder_notification);

        // Channel settings stick once the channel exists, so later creations with the same id
        // leave lights and vibration as first set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Create the channel for the notification
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(NotificationChannels.CHANNEL_ID_REMINDER,
                    NotificationChannels.CHANNEL_NAME_REMINDER, importance);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Alternating wait and vibrate times in milliseconds, beginning with a 100 ms pause.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(channel);
        }

        // A fixed id of 0 means only one reminder notification is shown at a time; a newer one
        // replaces it.
        mNotificationManager.notify(0, getAddNotification(getApplicationContext(),
                title, message, R.drawable.ic_notification_icon));
        // Load first so save keeps every other stored setting and changes only the last reminder
        // time.
        DbAdapter mDbAdapter = DbAdapter.get(getApplicationContext());
        UserSettings userSettings = new UserSettings();
        userSettings.load(mDbAdapter);
        long currentTimeMillis = System.currentTimeMillis();
        userSettings.setLastAddReminderTime(currentTimeMillis);
        userSettings.save(mDbAdapter);

        // The receiver this reaches cancels the fired alarm's slot and schedules the next one from
        // the saved days, hour and minute.
        Intent intent1 = new Intent(getApplicationContext(), AddReminderBroadcastReceiver.class);
        getApplicationContext().sendBroadcast(intent1);
        L.D("debug", "Ring Rind !");
    }

    /**
     * Lets a caller choose the worker thread name instead of the default.
     */
    public AddReminderService(String name) {
        super(name);
    }
}
