/*
 * Holds shared key names for paths in the stored data.
 */
package com.calberen.firebase.models;

public class FbxConstants {

    /**
     * FbxDataStoreDeserializer treats a top-level entry with this key as the store's handle rather
     * than as a record.
     */
    public static final String PATH_HANDLE = "handle";

    public static final String PATH_USERS = "users";

}
