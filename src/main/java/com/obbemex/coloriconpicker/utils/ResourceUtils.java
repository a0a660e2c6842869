/*
 * Resolves resource names to ids in the app's own package, by type drawable or string. Null or
 * empty names return 0 without a lookup, and Resources.getIdentifier also returns 0 for a name it
 * cannot find. So 0 is the single "no resource" result that isDrawableExist tests for.
 */
package com.obbemex.coloriconpicker.utils;

import android.content.Context;
import android.text.TextUtils;

public class ResourceUtils {
    public static int getDrawableIdByIdentifier(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }

        return context.getResources().getIdentifier(name,
                "drawable",
                context.getPackageName());
    }

    public static int getStringIdByIdentifier(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }

        return context.getResources().getIdentifier(name,
                "string",
                context.getPackageName());
    }

    public static boolean isDrawableExist(Context context, String name) {
        return getDrawableIdByIdentifier(context, name) != 0;
    }
}
