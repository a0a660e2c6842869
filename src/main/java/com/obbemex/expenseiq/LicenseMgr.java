package com.obbemex.expenseiq;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The licence check. It reads the purchase state that IAPManager records in the default
 * preferences: "product_purchased" (set only for a verified purchase) and
 * "subscription_status_type" (1 monthly, 2 yearly, 3 one-off upgrade, 4 none, 5 lifetime).
 * A new install has neither, so it is the free version.
 */
public class LicenseMgr {
    public static final String PRODUCT_PURCHASED = "product_purchased";
    public static final String SUBSCRIPTION_STATUS_TYPE = "subscription_status_type";
    private static final int STATUS_NONE = 4;

    private final Context mContext;

    public LicenseMgr(Context context, DbAdapter dba) {
        mContext = context;
    }

    public boolean isFullVersion() {
        return isAppFullVersion(mContext);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isAppFullVersion(Context context) {
        return prefs(context).getBoolean(PRODUCT_PURCHASED, false);
    }

    /**
     * The status type of the purchase in force, as text (see SubscriptionStatusActivity.SubscriptionStatus);
     * without a purchase in force it is "4" (none); a purchase recorded without a type is the one-off upgrade.
     */
    public static String getSubscriptionStatus(Context context) {
        int type = isAppFullVersion(context) ? prefs(context).getInt(SUBSCRIPTION_STATUS_TYPE, 3) : STATUS_NONE;
        return String.valueOf(type);
    }

    /** A monthly or yearly subscription is still recorded, but no purchase is in force any more. */
    public static boolean isExSubscriber(Context context) {
        int type = prefs(context).getInt(SUBSCRIPTION_STATUS_TYPE, STATUS_NONE);
        return !isAppFullVersion(context) && (type == 1 || type == 2);
    }
}
