package com.obbemex.expenseiq;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.obbemex.expenseiq";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "internationalPlay_beta";
    public static final int VERSION_CODE = 143;
    public static final String VERSION_NAME = "2.3.2";
    public static final String FLAVOR_language = "international";
    public static final String FLAVOR_version = "play_beta";
    public static final boolean SHOW_INFO = false;
}
