package com.obbemex.tools;

import android.Manifest;
import android.os.Build;

public class PermissionHelper {
    public static final String[] REQUESTED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     *
     * @return true if SDK version is Android R or above false otherwise
     */
    public static boolean isSDKAboveAndroidR(){

        // True on API level 30 (Android 11) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
