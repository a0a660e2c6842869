/*
 * Build-wide settings for the lite Play Store edition: store and version flags for the
 * StoreManager library, numeric limits for accounts, budgets and projects, a premium window held
 * as two long values, and ad-related keys.
 */
package com.obbemex.expenseiq.activities;

import com.obbemex.houseads2.library.store.StoreManager;

public class AppConstants {
    public static final StoreManager.VERSION APP_VERSION = StoreManager.VERSION.LITE;
    public static final StoreManager.STORE APP_MARKET = StoreManager.STORE.PLAY;
    public static final boolean MULTILANGUAGE_ON = true;
    public static final int ACCOUNT_LIMIT = 3;
    public static final int BUDGET_LIMIT = 5;
    public static final int PROJECT_LIMIT = 5;
    public static final long PREMIUM_START_DATE = 1461859200000l;
    public static final long PREMIUM_END_DATE = 1493395200000l;

    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    public static final String VERSION_ADS = "ads";
    public static final String VERSION_PAID = "paid";
    /**
     * Picks one of the two version strings above; this build uses the ads variant.
     */
    public static final String APPLICATION_VERSION = VERSION_ADS;

    public static final String FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";

}
