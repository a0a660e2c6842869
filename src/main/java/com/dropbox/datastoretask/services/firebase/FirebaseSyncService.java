package com.dropbox.datastoretask.services.firebase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the system sync manager; hands it the binder of the one FirebaseSyncAdapter.
 */
public class FirebaseSyncService extends Service {
    private static final Object sLock = new Object();
    private static FirebaseSyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (sLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new FirebaseSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
