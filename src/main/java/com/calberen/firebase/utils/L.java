/*
 * Debug logging switch: both overloads log at debug level only while the public, mutable isDebug
 * flag is true.
 */
package com.calberen.firebase.utils;

import android.util.Log;

public class L {

    public static String LOG_TAG = "dropbox";
    public static boolean isDebug = true;

    public static void D(String log) {
        if (isDebug) Log.d(LOG_TAG, log);
    }

    public static void D(String tag, String log) {
        if (isDebug) Log.d(tag, log);
    }

}
