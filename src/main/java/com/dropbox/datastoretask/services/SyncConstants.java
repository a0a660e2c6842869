/*
 * String constants for sync actions and account settings. SyncHelper.sync uses
 * SYNC_SHOW_NOTIFICATION as a boolean extra key in its sync request.
 */
package com.dropbox.datastoretask.services;

public class SyncConstants {

    /**
     * Action strings in this first group share one prefix, and those from SYNC_SHOW_NOTIFICATION
     * onward share another. Each value must stay unique, since they are compared as plain strings.
     */
    public static final String FIREBASE_ACTION_SYNC_COMPLETED = "com.firebase.sync.complete";
    public static final String FIREBASE_ACTION_ERROR = "com.firebase.sync.error";
    public static final String FIREBASE_ACTION_UNAUTHORIZED = "com.firebase.sync.data_store_unauthorized";
    public static final String FIREBASE_ACTION_DATA_STORE_MISSING = "com.firebase.sync.data_store_missing";
    public static final String FIREBASE_ACTION_NO_ACCOUNT = "com.firebase.sync.no_account";
    public static final String FIREBASE_ACTION_TIME_OUT_OF_SYNC = "com.firebase.sync.time_out_of_sync";
    public static final String FIREBASE_ACTION_RELOAD = "com.firebase.sync.reload";
    public static final String FIREBASE_ACCOUNT = "Expense IQ";
    public static final String FIREBASE_ACCOUNT_TYPE = "fb-vendor.example";

    /**
     * Put as a true boolean extra by SyncHelper.sync(Context, Account, String) when it requests a
     * sync.
     */
    public static final String SYNC_SHOW_NOTIFICATION = "com.dropbox.sync.show_notification";
    public static final String ACTION_SYNC_COMPLETED = "com.dropbox.sync.complete";
    public static final String ACTION_ERROR = "com.dropbox.sync.error";
    public static final String ACTION_NO_ACCOUNT = "com.dropbox.sync.no_account";

    public static final String ACTION_DATA_STORE_MISSING =
            "com.dropbox.sync.data_store_missing";

    public static final String ACTION_FINISH = "com.dropbox.sync.finish";
    /**
     * Account type and name strings, kept as they appear here.
     */
    public static final String ACCOUNT_TYPE = "vendor.example";
    public static final String ACCOUNT = "dummyaccount";
    public static final String SYNC_MIGRATE_TO_FIREBASE = "com.obbemex.expenseiq.migrate";

}
