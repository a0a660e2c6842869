package com.obbemex.expenseiq.utils;

import android.os.Build;

public class PendingIntentUtils {

    public static int compatFlag(int flag) {
        final int FLAG_IMMUTABLE = 67108864;
        // On API levels below 23 the flag is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= FLAG_IMMUTABLE;
        }

        return flag;
    }

}
