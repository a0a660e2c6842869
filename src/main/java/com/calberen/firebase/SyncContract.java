/*
 * Holds the string constants that name the per-row sync fields (handle, UUID, deleted, updated and
 * table name), plus the literal "true".
 */
package com.calberen.firebase;

public class SyncContract {

    public static class Entry {
        public static final String TRUE = "true";
        public static final String HANDLE = "handle";
        public static final String UUID = "uuid";
        public static final String DELETED = "deleted";
        public static final String TABLE_NAME = "table_name";
        public static final String UPDATED = "updated";
    }
}
