/*
 * Firebase sync constants: an identifier, a database handle key, and two offsets in milliseconds,
 * 3 minutes (180000) and 5 minutes (300000).
 */
package com.dropbox.datastoretask.providers;

public class FirebaseConstants {
    public static final String FIREBASE_ID = "firebase_expenseiq";
    public static final String DB_HANDLE = "handle";

    public static final int OUT_OF_SYNC_OFFSET = 3 * 60 * 1000; // 3 minute
    public static final int CLOCK_SKEW_OFFSET = 5 * 60 * 1000; // 5 minute
}
