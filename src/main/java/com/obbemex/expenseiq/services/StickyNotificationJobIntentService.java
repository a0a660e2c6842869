/*
 * Refreshes the account notifications as JobIntentService work by handing each job to
 * AccountNotificationHelper.updateNotifications; enqueueWork is the entry point.
 */
package com.obbemex.expenseiq.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.obbemex.expenseiq.helpers.AccountNotificationHelper;

public class StickyNotificationJobIntentService extends JobIntentService {

    /**
     * Job id shared by every enqueue of this class; it differs from the add-reminder job's 1003.
     */
    private static int JOB_ID = 1002;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, StickyNotificationJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        AccountNotificationHelper accountNotificationHelper
                = new AccountNotificationHelper(this);
        accountNotificationHelper.updateNotifications();
    }
}
