/*
 * Sync adapter that, when the system calls onPerformSync, checks for a linked Dropbox account,
 * opens the expenseiq datastore and hands it to SeamlessSync. It reports the outcome as a
 * broadcast action: no_account, data_store_missing, error or complete. sendBroadcast sends these
 * only when the sync extras asked for a shown status. async relays SeamlessSync's callback outcome
 * to those broadcasts, while sync does the open and the sync on a Bolts background task and maps a
 * faulted task or a false result to the same broadcasts.
 */
package com.dropbox.datastoretask.services;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import bolts.Continuation;
import bolts.Task;

import com.dropbox.datastoretask.providers.DropboxConstants;
import com.obbemex.cloud.exceptions.DbxException;
import com.obbemex.cloud.managers.DbxDataStoreManager;
import com.obbemex.expenseiq.helpers.DropBoxManager;
import com.obbemex.expenseiq.utils.L;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EasyMoneySyncAdapter extends AbstractThreadedSyncAdapter {
    public static final int NOTIFICATION_ID = 999;
    static final Executor NETWORK_EXECUTOR = Executors.newCachedThreadPool();
	ContentResolver mContentResolver;

	public EasyMoneySyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContentResolver = context.getContentResolver();
	}
	
	public void LOG(String msg){				
			L.D(msg);
	}
	
	/**
	 * The outcome arrives through the callback, possibly after this method returns; isShowStatus
	 * is captured so each outcome broadcast still honours it.
	 */
	public void async(SeamlessSync sync, DbxDataStoreManager mDataStoreManager, final boolean isShowStatus){
		sync.aSync(mDataStoreManager, new SeamlessSync.OnFinalizeCallback() {

			@Override
			public void onFailure(DbxException ex) {
				// The DataStoreNotFound subtype gets its own action, so listeners can tell a
				// missing datastore apart from other failures.
				if (ex instanceof DbxException.DataStoreNotFound) {
					L.D("EMService:Data store not found with exception");
					EasyMoneySyncAdapter.this.sendBroadcast("com.dropbox.sync.data_store_missing", isShowStatus);
				} else {
					L.D("EMService:Fail to sync with exception");
					EasyMoneySyncAdapter.this.sendBroadcast("com.dropbox.sync.error", isShowStatus);
				}
			}

			@Override
			public void onSuccess() {
				L.D("EMService:Sync Success");
				EasyMoneySyncAdapter.this.sendBroadcast("com.dropbox.sync.complete", isShowStatus);
			}

			@Override
			public void onFailure() {
				L.D("EMService:Fail to sync");
				EasyMoneySyncAdapter.this.sendBroadcast("com.dropbox.sync.error", isShowStatus);
			}
		});
	}
	
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		LOG("Sync called");
		// Defaults to false, so with null extras or no flag set, nothing is broadcast for this
		// run.
		boolean isShowStatus = false;
		
		if(extras != null){
			isShowStatus = extras.getBoolean("com.dropbox.sync.show_notification", false);
		}
		DropBoxManager mDbxMgr = new DropBoxManager(getContext()
				.getApplicationContext());
		if (mDbxMgr.hasLinkedAccount()) {
			LOG("Has Linked Account");
			SeamlessSync sync = SeamlessSync.get(getContext().getApplicationContext());
			DbxDataStoreManager mDataStoreManager = mDbxMgr.getDataStoreManager();
			try {
				// Opening the datastore first reports a missing datastore before any sync starts;
				// the sync then runs through async and may finish after onPerformSync returns.
				mDataStoreManager.getOrOpenDataStore(DropboxConstants.DATASTORE_ID);
				async(sync, mDataStoreManager, isShowStatus);
			} catch (DbxException.DataStoreNotFound ex) {
				ex.printStackTrace();
				sendBroadcast("com.dropbox.sync.data_store_missing", isShowStatus);
			} catch (DbxException ex) {
				ex.printStackTrace();
				sendBroadcast("com.dropbox.sync.error", isShowStatus);
			}
		} else {
			LOG("No Linked Account");
			sendBroadcast("com.dropbox.sync.no_account", isShowStatus);
		}
	}
		
	public void sendBroadcast(final String action, final boolean isShowStatus){
		// Without the flag every outcome is silent; when sent, the intent carries only its action
		// and no extras.
		if(isShowStatus){
			Intent syncComplete = new Intent(action);
			getContext().sendBroadcast(syncComplete);
		}
	}

    public void sync(final DropBoxManager mDbxMgr,
                     final boolean isShowStatus) {
        // Runs on a Bolts background thread; an exception thrown in call, including from
        // getOrOpenDataStore, leaves the task faulted for the continuation to handle.
        Task.callInBackground(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                SeamlessSync sync = SeamlessSync.get(getContext().getApplicationContext());
                DbxDataStoreManager mDataStoreManager = mDbxMgr.getDataStoreManager();
                mDataStoreManager.getOrOpenDataStore(DropboxConstants.DATASTORE_ID);
                return sync.sync(mDataStoreManager);
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                // A faulted task has no result, so this branch returns before getResult is read.
                if (task.isFaulted()) {
                    if (task.getError() instanceof DbxException.DataStoreNotFound) {
                        sendBroadcast("com.dropbox.sync.data_store_missing", isShowStatus);
                    } else {
                        sendBroadcast("com.dropbox.sync.error", isShowStatus);
                    }
                    return null;
                }
                // A false return from sync.sync is broadcast as an error, the same as any thrown
                // exception other than DataStoreNotFound.
                if(task.getResult()){
                    LOG("Sync datastore success");                                        sendBroadcast("com.dropbox.sync.complete", isShowStatus);
                }else{                    sendBroadcast("com.dropbox.sync.error", isShowStatus);
                }
                 return null;
            }
        });
    }

}
