/*
 * Tells whether the device runs Android R (API 30) or newer.
 */
package com.obbemex.expenseiq.storage;

import android.os.Build;

public class BuildUtils {

    public static boolean isBuildAboveAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

}
