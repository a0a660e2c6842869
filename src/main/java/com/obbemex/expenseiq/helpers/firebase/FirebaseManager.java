/*
 * Links a Firebase account through FbxAccountManager and hands out an FbxManager data store, which
 * is fetched lazily. The current link step is recorded in FirebaseSyncState. The chosen sync
 * provider is kept as an int under "expenseiq_sync_provider" in the default preferences, using 0
 * for none, 1 for DropBox and 2 for Firebase. A typical run calls linkAccount to start linking and
 * mark it in progress, then setSyncCompleted to mark it authenticated and select provider 2;
 * unlinkAccount resets the state.
 */
package com.obbemex.expenseiq.helpers.firebase;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.calberen.firebase.FbxAccountManager;
import com.calberen.firebase.Configs;
import com.calberen.firebase.FbxManager;
import com.obbemex.expenseiq.helpers.DropBoxManager;

public class FirebaseManager extends IFirebaseManager {
	/**
	 * Request code passed to startLink along with the launching activity.
	 */
	public static final int LINK_ID = 9112;
	private Context mContext;
	private FbxAccountManager mFbxManager;
	private FbxManager mDSManager;
	private FirebaseSyncState mSyncState;
		
	public FirebaseManager(Context context) {
		mContext = context;
		mFbxManager = FbxAccountManager.getInstance(context.getApplicationContext());
		mSyncState = new FirebaseSyncState(context);
	}
	
	/**
	 * 
	 * @return 0=None, 1=DropBox, 2=Firebase
	 */
	public static int getCurrentProvider(Context context) {
		// A linked DropBox account overwrites the stored value with 1 before it is read, so this
		// returns 1 even after setAsCurrentProvider stored 2.
		if (new DropBoxManager(context.getApplicationContext()).hasLinkedAccount()) {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("expenseiq_sync_provider", 1)
				.commit();
		}		
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("expenseiq_sync_provider", 0);
	}
	
	@Override
	public void closeDataStoreManager() {
		// Only drops the reference; the next get or open fetches FbxManager.getInstance again.
		if (mDSManager != null) {
			mDSManager = null;
		}
	}

	@Override
	public FbxManager getDataStoreManager() {
		// Fetches the store even when no account is linked, unlike openDataStoreManager.
		if (mDSManager == null) {
			mDSManager = FbxManager.getInstance(Configs.ROOT_PATH);
		}
		return mDSManager;
	}
	
	public FirebaseSyncState getSyncState() {
		return mSyncState;
	}

	@Override
	public boolean hasLinkedAccount() {
		return mFbxManager.hasLinkedAccount();
	}

	@Override
	public void linkAccount(Activity activity) {
		// Does nothing when already linked, so an authenticated state is never moved back to in
		// progress.
		if (!hasLinkedAccount()) {
			mFbxManager.startLink(activity, LINK_ID);
			mSyncState.setAuthenticationInProgress();
		}
	}

	@Override
	public void openDataStoreManager() {
		if (mFbxManager.hasLinkedAccount() && mDSManager == null) {
			mDSManager = FbxManager.getInstance(Configs.ROOT_PATH);
		}		
	}
	
	public void setAsCurrentProvider() {
		setProvider(2);
	}

	public void setProvider(int provider) {
		// Stores the id as given with no range check; getCurrentProvider returns whatever was
		// written here unless DropBox is linked.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
			.putInt("expenseiq_sync_provider", provider).commit();		
	}
	
	public void setProviderToNone() {
		setProvider(0);
	}

	public void setSyncCompleted() {
		mSyncState.setAuthenticated();
		setProvider(2);
	}	
	
	@Override
	public void unlinkAccount() {
		mFbxManager.unlink();
		mSyncState.setNotAuthenticated();
	}

}
