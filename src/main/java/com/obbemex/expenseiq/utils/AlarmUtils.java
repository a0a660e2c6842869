/*
 * On Android 12 and later, starts the system screen where the user can allow exact alarm
 * scheduling, but only while the app cannot yet schedule exact alarms; older versions do nothing.
 */
package com.obbemex.expenseiq.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class AlarmUtils {

    public static void startAlarmPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
            // A missing alarm service or an already granted permission ends the method without
            // starting any screen.
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                context.startActivity(intent);
            }
        }
    }
}
