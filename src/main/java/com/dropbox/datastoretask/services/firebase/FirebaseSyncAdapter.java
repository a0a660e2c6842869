/*
 * Runs one background sync pass. When the Firebase manager reports a linked account, the work goes
 * to SeamlessFirebaseSync, and each outcome or failure becomes its own broadcast action. Without a
 * linked account, a no-account action is broadcast instead. The "show_notification" extra from the
 * sync request decides whether any broadcast is sent at all. Benchmark timing starts before the
 * sync and is logged only after a successful pass.
 */
package com.dropbox.datastoretask.services.firebase;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.calberen.firebase.Configs;
import com.calberen.firebase.FbxManager;
import com.calberen.firebase.exception.FbxException;
import com.obbemex.cloud.exceptions.DbxException;
import com.obbemex.expenseiq.helpers.Benchmark;
import com.obbemex.expenseiq.utils.L;

public class FirebaseSyncAdapter extends AbstractThreadedSyncAdapter {

    public static final int NOTIFICATION_ID = 999;
    ContentResolver mContentResolver;

    public FirebaseSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
    }

    public void LOG(String msg){
        L.D(msg);
    }


    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        LOG("Sync called");
        boolean showProgDialog = false;
        if (extras != null) {
            // A missing key falls back to false, so sync requests without this extra run silently.
            showProgDialog = extras.getBoolean("com.dropbox.sync.show_notification", false);
        }
        Benchmark.start();

        FbxManager mFbx = FbxManager.getInstance(Configs.ROOT_PATH);
        if(mFbx.hasLinkedAccount()) {
            LOG("Has Linked Account");
            SeamlessFirebaseSync seam = SeamlessFirebaseSync.get(getContext());
            try {

                // A false result, such as a zero server timestamp, sends no broadcast and skips
                // the benchmark log.
                if(seam.sync(mFbx)){
                    Benchmark.end();
                    LOG(Benchmark.toDeltaString());
                    sendBroadcast("com.firebase.sync.complete", showProgDialog);
                }

            }catch (DbxException.DataStoreNotFound e) {
                e.printStackTrace();
                sendBroadcast("com.firebase.sync.data_store_missing", showProgDialog);
            }catch (FbxException.TimeOutOfSync s){
                s.printStackTrace();
                sendBroadcast("com.firebase.sync.time_out_of_sync", showProgDialog);
            } catch (FbxException.Unauthorized u){
                u.printStackTrace();
                sendBroadcast("com.firebase.sync.data_store_unauthorized", showProgDialog);
            } catch (FbxException e) {
                e.printStackTrace();
                sendBroadcast("com.firebase.sync.error", showProgDialog);
            }
        }else {
            LOG("No Linked Account");
            sendBroadcast("com.firebase.sync.no_account", showProgDialog);
        }
    }

    /**
     * Listeners are told about the result only when the sync request asked for a notification.
     */
    public void sendBroadcast(String action, boolean showProgDialog){
        if(showProgDialog) {
            Intent intent = new Intent(action);
            getContext().sendBroadcast(intent);
        }
    }
}
