/*
 * Adds FLAG_IMMUTABLE to a PendingIntent flag set on API 23 and later and returns the flags
 * unchanged on older versions.
 */
package com.obbemex.expenseiq.utils;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentUtils {

    public static int compatFlag(int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }

        return flag;
    }

}
