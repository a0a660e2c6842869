/*
 * Tracks where cloud-sync authentication stands, as one of four integer codes stored in the
 * default SharedPreferences under EXTRA_SYNC_STATE. The constructor reads the stored code once
 * into a field. Each setter updates that field and writes it back. The query methods compare only
 * the field, so an instance sees its own writes but not writes made later by other instances.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SyncState {
    private SharedPreferences mSp;

    /**
     * Cached copy of the stored code, loaded once in the constructor.
     */
    private int syncState;
    public static final int NOT_AUTHENTICATED = 0;
    public static final int AUTHENTICATED = 1;
    public static final int AUTHENTICATION_IN_PROGRESS = 2;
    public static final int RESTORE_CREATE_IN_PROGRESS = 3;

    public static final String EXTRA_SYNC_STATE = "com.obbemex.expenseiq.sync.extra.sync_state";

    public SyncState(Context context) {
        this.mSp = PreferenceManager.getDefaultSharedPreferences(context);
        this.syncState = getSyncState();
    }

    private int getSyncState() {
        // Returns NOT_AUTHENTICATED when nothing has been stored yet.
        return mSp.getInt(EXTRA_SYNC_STATE, NOT_AUTHENTICATED);
    }

    private void setSyncState(int syncState) {
        this.syncState = syncState;
        // commit writes synchronously and blocks until the value is saved, so a SyncState built
        // right afterwards reads the new code.
        mSp.edit().putInt(EXTRA_SYNC_STATE, syncState).commit();
    }


    public boolean isAuthenticated() {
        return syncState == AUTHENTICATED;
    }

    public boolean isAuthenticationInProgress() {
        return syncState == AUTHENTICATION_IN_PROGRESS;
    }

    public boolean isCreateRestoreInProgress() {
        return syncState == RESTORE_CREATE_IN_PROGRESS;
    }

    public boolean isNotAuthenticated() {
        return syncState == NOT_AUTHENTICATED;
    }

    public void setAuthenticated() {
        setSyncState(AUTHENTICATED);
    }

    public void setAuthenticationInProgress() {
        setSyncState(AUTHENTICATION_IN_PROGRESS);
    }

    public void setCreateOrRestoreInProgress() {
        setSyncState(RESTORE_CREATE_IN_PROGRESS);
    }

    public void setNotAuthenticated() {
        setSyncState(NOT_AUTHENTICATED);
    }
}
