/*
 * Receives a broadcast and hands the work to AlarmJobIntentService by enqueueing an intent.
 */
package com.obbemex.expenseiq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbemex.expenseiq.services.AlarmJobIntentService;

public class EIQWakefulReceiver extends BroadcastReceiver {
    private static final String TAG = "EIQWakefulReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast enqueues a new work intent carrying the extra "maxCountValue" set to
        // 1000.
        Intent jobIntentService = new Intent(context,AlarmJobIntentService.class);
        jobIntentService.putExtra("maxCountValue", 1000);
        AlarmJobIntentService.enqueueWork(context, jobIntentService);
    }
}
