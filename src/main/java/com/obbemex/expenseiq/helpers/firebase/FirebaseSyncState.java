/*
 * Keeps one sync step (not authenticated, authenticated, authentication in progress, or
 * create/restore in progress) in the default preferences. The value is read once in the
 * constructor and cached, and every setter updates both the cache and the preference. Writes made
 * through another instance are only seen by a newly constructed one.
 */
package com.obbemex.expenseiq.helpers.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FirebaseSyncState {
	/**
	 * Used as the preference key despite the extra prefix.
	 */
	public static final String EXTRA_SYNC_STATE = "com.obbemex.expenseiq.sync.firebase.extra.sync_state";
	public static final int NOT_AUTHENTICATED = 0;
	public static final int AUTHENTICATED = 1;
	public static final int AUTHENTICATION_IN_PROGRESS = 2;
	public static final int RESTORE_CREATE_IN_PROGRESS = 3;
	/**
	 * Cached copy read by all the is* checks.
	 */
	private int syncState;
	private SharedPreferences mSp;
	
	public FirebaseSyncState(Context context) {
		mSp = PreferenceManager.getDefaultSharedPreferences(context);
		syncState = getSyncState();
	}
	
	private int getSyncState() {
		return mSp.getInt(EXTRA_SYNC_STATE, NOT_AUTHENTICATED);
	}
	
	private void setSyncState(int state) {
		syncState = state;
		// Synchronous write, so the stored step matches the field once this returns.
		mSp.edit().putInt(EXTRA_SYNC_STATE, state).commit();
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
