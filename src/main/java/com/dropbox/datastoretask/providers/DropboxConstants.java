/*
 * Shared constants: integer codes for choosing a sync provider (none, Dropbox or Firebase),
 * Dropbox app credentials, the datastore id the sync adapter opens, and an intent extra key for
 * the chosen provider.
 */
package com.dropbox.datastoretask.providers;

public class DropboxConstants {
    public static final int PROVIDER_NONE = 0;
    public static final int PROVIDER_DROPBOX = 1;
    public static final int PROVIDER_FIREBASE = 2;

    public static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    public static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

    public static final String DATASTORE_ID = "expenseiq";
    // Extra keys
    public static final String EXTRA_SYNC_PROVIDER = "expenseiq_sync_provider";
}
