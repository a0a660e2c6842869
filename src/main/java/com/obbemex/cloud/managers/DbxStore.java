/*
 * Stores each value under one key in a private preferences file and writes with commit(), so a
 * value is saved before the setter returns. Handles are keyed per datastore id. The token and the
 * single revision are shared by all datastores.
 */
package com.obbemex.cloud.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the access token, datastore handles and the revision reached, in DBX_STORE.
 */
public class DbxStore {
    private static final String EXTRA_TOKEN = "dbxstore.extra.token";
    private static final String EXTRA_REVISION = "dbxstore.extra.revision";
    private static final String PREFIX_HANDLE = "dbxstore.handle.";
    private final SharedPreferences mPrefs;

    public DbxStore(Context context) {
        mPrefs = context.getSharedPreferences("DBX_STORE", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return mPrefs.getString(EXTRA_TOKEN, null);
    }

    public void setToken(String token) {
        mPrefs.edit().putString(EXTRA_TOKEN, token).commit();
    }

    public String getHandle(String dsid) {
        return mPrefs.getString(PREFIX_HANDLE + dsid, null);
    }

    public void setHandle(String dsid, String handle) {
        mPrefs.edit().putString(PREFIX_HANDLE + dsid, handle).commit();
    }

    public void removeHandle(String dsid) {
        mPrefs.edit().remove(PREFIX_HANDLE + dsid).commit();
    }

    public long getRevision() {
        // Gives 0 when no revision has been stored, the same value a new handle resets to.
        return mPrefs.getLong(EXTRA_REVISION, 0);
    }

    public void setRevision(long revision) {
        mPrefs.edit().putLong(EXTRA_REVISION, revision).commit();
    }

    public void removeAll() {
        // Clears every key, the token included.
        mPrefs.edit().clear().commit();
    }
}
