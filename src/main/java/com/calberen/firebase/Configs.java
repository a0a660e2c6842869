package com.calberen.firebase;

public class Configs {
    public static final String PROVIDER_GOOGLE = "google";
    /**
     * The one sync server setting: the loopback port (system property expenseiq.sync.port). Data,
     * sign-in and token refresh all go to it; Firebase builds its data service from ROOT_PATH.
     */
    public static final int SYNC_PORT = Integer.getInteger("expenseiq.sync.port", 8471);
    public static final String ROOT_PATH = "http://127.0.0.1:" + SYNC_PORT + "/";
    public static final String PRODUCTION_ROOT_PATH = ROOT_PATH;
    public static final String AUTH_ROOT_PATH = ROOT_PATH;
    public static final String AUTH_ROOT_PATH2 = ROOT_PATH;
    public static final String REFRESH_TOKEN_ROOT_PATH = ROOT_PATH;
    public static final String DB_NAME = "ledger-db";

    /**
     * These are path segments, joined by Firebase into users/<uid> and
     * user_profiles/<uid>/user_info.
     */
    public static final String PATH_USERS = "users";
    public static final String PATH_USER_PROFILES = "user_profiles";
    public static final String PATH_USER_INFO = "user_info";
}
