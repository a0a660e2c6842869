package com.obbemex.cloud.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obbemex.cloud.authorizations.DbxAuthActivity;

/**
 * Links the Dropbox account: DbxAuthActivity runs the OAuth flow and stores the access token.
 * One shared instance per app (and app key) until close().
 */
public class DbxAccountManager {
    private static DbxAccountManager sInstance;
    private final Context mContext;
    private final String mAppKey;
    private final DbxStore mStore;

    private DbxAccountManager(Context context, String appKey) {
        mContext = context.getApplicationContext();
        mAppKey = appKey;
        mStore = new DbxStore(mContext);
    }

    public static synchronized DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext() || !sInstance.mAppKey.equals(appKey)) {
            sInstance = new DbxAccountManager(context, appKey);
        }
        return sInstance;
    }

    /**
     * Only checks that an access token is stored.
     */
    public boolean hasLinkedAccount() {
        return mStore.getToken() != null;
    }

    /**
     * The result reaches the host's onActivityResult with this request code.
     */
    public void startLink(Activity host, int requestCode) {
        host.startActivityForResult(new Intent(mContext, DbxAuthActivity.class), requestCode);
    }

    /**
     * Forgets the token, handles and revision.
     */
    public void unlink() {
        mStore.removeAll();
    }

    /**
     * Releases the shared instance; the next getInstance builds a new one.
     */
    public void close() {
        synchronized (DbxAccountManager.class) {
            if (sInstance == this) sInstance = null;
        }
    }
}
