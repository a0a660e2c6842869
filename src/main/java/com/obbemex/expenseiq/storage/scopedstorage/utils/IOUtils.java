package com.obbemex.expenseiq.storage.scopedstorage.utils;

import android.database.Cursor;

import java.io.Closeable;

/**
 * Closes cursors and streams, ignoring null and close failures.
 */
public class IOUtils {

    public static void closeQuietly(Cursor c) {
        if (c != null && !c.isClosed()) c.close();
    }

    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Exception ignored) {
        }
    }
}
