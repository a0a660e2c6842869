/*
 * On any broadcast, reads the current sync provider from FirebaseManager and starts a sync only
 * when that value is 2. The sync runs through SyncHelper with an account from MyApplication and
 * the authority string from resources. Every other provider value is only logged, so nothing else
 * happens.
 */
package com.obbemex.expenseiq.services;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dropbox.datastoretask.services.SyncHelper;
import com.obbemex.expenseiq.MyApplication;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.LogUtils;
import com.obbemex.expenseiq.helpers.firebase.FirebaseManager;

public class TrySyncBroadcast extends BroadcastReceiver {
    private final static String TAG = "TrySyncBroadcast";

    /**
     * A public no-argument constructor is what Android needs to create a receiver by class.
     */
    public TrySyncBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log(TAG, "onReceive: Try Sync");
        int currentProvider = FirebaseManager.getCurrentProvider(context);
        switch (currentProvider) {
            // The only value that leads to a sync; the account and authority are built fresh on
            // each broadcast.
            case 2:
                Account account = MyApplication.createFirebaseSyncAccount(context);
                String firebaseAuthorities = context.getString(R.string.firebase_authorities);
               SyncHelper.sync(context, account, firebaseAuthorities);
                LogUtils.log(TAG, "onReceive: Firebase Sync");
                break;
            // Any other provider value, including ones not yet handled, only leaves a log line.
            default:
                LogUtils.log(TAG, "onReceive: None Sync");
                break;
        }
    }
}
