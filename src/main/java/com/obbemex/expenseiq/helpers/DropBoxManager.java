/*
 * Wraps the cloud account manager and a lazily created data store manager behind IDropBoxManager,
 * and keeps a SyncState updated as accounts are linked and unlinked. It also writes an integer
 * sync provider to default shared preferences. getDataStoreManager creates the store on demand,
 * while openDataStoreManager creates it only for a linked account. closeDataStoreManager drops the
 * cached store and closes the account manager.
 */
package com.obbemex.expenseiq.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbemex.cloud.managers.DbxAccountManager;
import com.obbemex.cloud.managers.DbxDataStoreManager;

public class DropBoxManager extends IDropBoxManager{

    /**
     * Passed with the activity to startLink when linking starts.
     */
    public static final int LINK_ID = 9111;

    private DbxAccountManager mDbxManager;
    private DbxDataStoreManager mDSManager;

    private SyncState mSyncState;

    private Context mContext;
    public DropBoxManager(Context context) {
        mContext = context;
        // Initialize the account manager with your app's API key.
        mDbxManager = DbxAccountManager.getInstance(context.getApplicationContext(),
                "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
        mSyncState = new SyncState(context);
    }

    @Override
    public void closeDataStoreManager() {
        // Only the reference is cleared; nothing is called on the store itself.
        if(mDSManager!=null)
            mDSManager = null;

        if(mDbxManager != null)
            mDbxManager.close();
    }

    @Override
    public DbxDataStoreManager getDataStoreManager() {
        // Created even without a linked account, unlike in openDataStoreManager.
        if(mDSManager == null){
            mDSManager = DbxDataStoreManager.get(mContext);
        }
        return mDSManager;
    }

    public SyncState getSyncState(){
        return mSyncState;
    }

    @Override
    public boolean hasLinkedAccount() {
        return mDbxManager.hasLinkedAccount();
    }

    @Override
    public void linkAccount(Activity context) {
        // Does nothing when an account is already linked. Otherwise the sync state is marked as
        // authentication in progress right after the link starts.
        if(!hasLinkedAccount()){
            mDbxManager.startLink(context, LINK_ID);
            mSyncState.setAuthenticationInProgress();

        }
    }

    @Override
    public void openDataStoreManager() {
        if(mDbxManager.hasLinkedAccount()){
            if(mDSManager == null)
                mDSManager = DbxDataStoreManager.get(mContext);
        }
    }

    public void setAsCurrentProvider(){
        setProvider(2);
    }

    public void setProvider(int provider){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The values written here are 0 from setProviderToNone, 1 from setSyncCompleted and 2 from
        // setAsCurrentProvider; commit writes synchronously.
        prefs.edit().putInt("expenseiq_sync_provider", provider).commit();
    }

    public void setProviderToNone(){
        setProvider(0);
    }

    public void setSyncCompleted(){
        mSyncState.setAuthenticated();
        setProvider(1);
    }

    @Override
    public void unlinkAccount() {
        mDbxManager.unlink();
        mSyncState.setNotAuthenticated();
    }

}
