package com.obbemex.cloud.exceptions;

/**
 * A failed datastore call: a network or server error, or a conflicting change.
 */
public class DbxException extends Exception {

    public DbxException(String message) {
        super(message);
    }

    /**
     * The datastore (or its handle) does not exist on the server.
     */
    public static class DataStoreNotFound extends DbxException {
        public DataStoreNotFound(String message) {
            super(message);
        }
    }
}
