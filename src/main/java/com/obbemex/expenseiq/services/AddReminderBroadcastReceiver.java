/*
 * Reschedules a one-shot alarm that starts AddReminderService at a time built from the user's
 * reminder settings. onReceive does nothing until initial setup is flagged in the default shared
 * preferences. After that it loads UserSettings from the database, cancels any pending alarm and,
 * when the day count is positive, sets a new one. cancelAlarm and startAlarm build the same
 * service PendingIntent with request code 0, so a cancel matches whatever alarm was set before.
 */
package com.obbemex.expenseiq.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.utils.PendingIntentUtils;

import java.util.Calendar;

public class AddReminderBroadcastReceiver extends BroadcastReceiver {

    public static void cancelAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AddReminderService.class);

        // Cancel alarms
        alarm.cancel(PendingIntent.getService(context, 0, i, PendingIntentUtils.compatFlag(0)));
    }

    /**
     * The branches pick the exact-alarm API each SDK level offers: setExactAndAllowWhileIdle from
     * M on, setExact from KITKAT up to M, and plain set below KITKAT.
     */
    @SuppressLint("NewApi")
    public static void startAlarm(Context context, long timeLaunch) {

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AddReminderService.class);
        PendingIntent pending = PendingIntent.getService(context, 0, i, PendingIntentUtils.compatFlag(0));

        // On S and later the alarm is set only when exact alarms are allowed; otherwise nothing is
        // scheduled until the access is granted, whose system broadcast comes back here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarm.canScheduleExactAlarms())
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeLaunch, pending);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeLaunch, pending);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, timeLaunch, pending);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, timeLaunch, pending);

        }
    }

    /**
     * Adds the days to the current date, then overwrites only hour and minute, so seconds and
     * milliseconds stay from now; for example days 2, hour 9, min 30 at Monday 14:05:12 gives
     * Wednesday 09:30:12.
     */
    public long getDays(int days, int hour, int min) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        return cal.getTimeInMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean initialSetupDone = prefs.getBoolean(Main.EXTRA_INITIAL_SETUP, false);

        // Set the alarm here.
        if (!initialSetupDone) return;

        final DbAdapter mDbAdapter = DbAdapter.get(context);
        final UserSettings userSettings = new UserSettings();
        userSettings.load(mDbAdapter);
        long days = userSettings.getAddReminderDays();
        int hour = userSettings.getAddReminderHour();
        int min = userSettings.getAddReminderMin();

        // Cancelling first means a zero or negative day count leaves no reminder pending, and a
        // new time replaces the old alarm instead of adding one.
        cancelAlarm(context);
        if (days > 0) {
            // The day count is read as a long and narrowed to int here.
            startAlarm(context, getDays((int) days, hour, min));
        }

    }
}
