package com.obbemex.expenseiq.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class Utils {

    /** A new random id for a synced row. */
    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    public static class Internet {
        /** True when a network connection is up. */
        public static boolean isNetworkAvailable(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    public static class Camera {
        /** True when the device has any camera. */
        public static boolean hasCamera(Context context) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        }
    }
}
