/*
 * Requests manual, expedited sync runs through Android's ContentResolver, and only when the
 * network is available. The context-only entry point reads a provider setting and forwards to
 * runFirebaseSync for any non-zero value. The account-based entry point first cancels a pending
 * sync for that account and authority, then requests a new run that carries the notification
 * extra. Both entry points are static synchronized, so they share the class lock and never run at
 * the same time.
 */
package com.dropbox.datastoretask.services;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.calberen.firebase.Configs;
import com.calberen.firebase.FbxManager;
import com.obbemex.expenseiq.MyApplication;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.utils.Utils;

public class SyncHelper {
    /**
     * Constant true, so sync(Context) always reaches runSync.
     */
    public static final boolean isAutoSync = true;

    /**
     * Does nothing unless the manager reports a linked account and the network is available. The
     * authority string comes from the firebase_authorities resource.
     */
    private static void runFirebaseSync(Context context){
        FbxManager fbxManager = FbxManager.getInstance(Configs.ROOT_PATH);
        if(fbxManager.hasLinkedAccount() && Utils.Internet.isNetworkAvailable(context)) {
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            ContentResolver.requestSync(MyApplication.createFirebaseSyncAccount(context),
                    context.getString(R.string.firebase_authorities), extras);
        }
    }

    private static void runSync(Context context){
        // any non-default provider setting selects the Firebase sync
        int syncProvider = PreferenceManager.getDefaultSharedPreferences(context).getInt("expenseiq_sync_provider", 0);
        // A provider value of 0, which is also the default, requests nothing here.
        if (syncProvider != 0) {
            runFirebaseSync(context);
        }
    }

    public synchronized static void sync(Context context, Account account, String authority) {
        // A pending request is cancelled only when a new one will actually be made. Without the
        // network, the pending sync is left in place.
        if(ContentResolver.isSyncPending(account, authority) && Utils.Internet.isNetworkAvailable(context))
            ContentResolver.cancelSync(account, authority);
        if(Utils.Internet.isNetworkAvailable(context)) {
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            extras.putBoolean(SyncConstants.SYNC_SHOW_NOTIFICATION, true);
            ContentResolver.requestSync(account, authority, extras);
        }
    }

    public synchronized static void sync(Context context) {
        if(isAutoSync)
            runSync(context);
    }
}
