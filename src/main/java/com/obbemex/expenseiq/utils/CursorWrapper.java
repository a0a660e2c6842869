/*
 * Reads values from a cursor's current row by column name instead of index, looking the index up
 * again on every call.
 */
package com.obbemex.expenseiq.utils;

import android.database.Cursor;

public class CursorWrapper {
    private Cursor cursor;

    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * getColumnIndex gives -1 for an unknown name, and that -1 is passed on to the getter, so
     * callers must use names in the query's columns.
     */
    private int index(final String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    public double getDouble(final String columnName) {
        return cursor.getDouble(index(columnName));
    }

    public float getFloat(final String columnName) {
        return cursor.getFloat(index(columnName));
    }

    public int getInt(final String columnName) {
        return cursor.getInt(index(columnName));
    }

    /**
     * Returns a boxed Long, but it is never null because it wraps the primitive from getLong.
     */
    public Long getLong(final String columnName) {
        return cursor.getLong(index(columnName));
    }

    public String getString(final String columnName) {
        return cursor.getString(index(columnName));
    }
}
