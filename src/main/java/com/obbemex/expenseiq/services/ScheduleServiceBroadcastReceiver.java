/*
 * On each broadcast, replaces a repeating hourly alarm that sends CUSTOM_INTENT to
 * EIQWakefulReceiver, with the first firing set to now.
 */
package com.obbemex.expenseiq.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.obbemex.expenseiq.EIQWakefulReceiver;
import com.obbemex.expenseiq.utils.PendingIntentUtils;

public class ScheduleServiceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ScheduleServiceBR";

    public static final String CUSTOM_INTENT = 
            "com.test.intent.action.ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {

        long firstTime = System.currentTimeMillis();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, EIQWakefulReceiver.class);

        i.setAction(CUSTOM_INTENT);
        // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent and creates a fresh one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntentUtils.compatFlag(PendingIntent.FLAG_CANCEL_CURRENT));

        // Removes an alarm from an earlier call so repeated broadcasts leave one hourly
        // repetition, not several.
        am.cancel(pi);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 1000 * 60 * 60 is 3,600,000 ms, one hour, which fits in int arithmetic before
            // widening to long.
            long INTERVAL_HOUR = 1000 * 60 * 60;
            // Inexact repeating lets the system shift firings to batch them; below KITKAT
            // setRepeating is used instead.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime, INTERVAL_HOUR, pi);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            long INTERVAL_HOUR = 1000 * 60 * 60;
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime, INTERVAL_HOUR, pi);
        } else {
            long INTERVAL_HOUR = 1000 * 60 * 60;
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, INTERVAL_HOUR, pi);
        }
        Log.d(ScheduleServiceBroadcastReceiver.class.getSimpleName(), "Schedule Service Done");

    }

}
