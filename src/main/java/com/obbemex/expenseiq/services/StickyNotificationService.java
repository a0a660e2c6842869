package com.obbemex.expenseiq.services;

import android.app.IntentService;
import android.content.Intent;

import com.obbemex.expenseiq.helpers.AccountNotificationHelper;

/**
 * An {@link IntentService} subclass that updates the sticky account
 * notifications on a separate handler thread.
 */
public class StickyNotificationService extends IntentService {

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public StickyNotificationService() {
        super("Sticky Notification Service");
    }

    /**
     * Runs on the IntentService worker thread, so the helper's update does not block the main
     * thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        AccountNotificationHelper accountNotificationHelper
                = new AccountNotificationHelper(this);
        accountNotificationHelper.updateNotifications();
    }

    /**
     * Lets a caller choose the worker thread name. The system uses the no-arg constructor when it
     * starts the service.
     */
    public StickyNotificationService(String name) {
        super(name);
    }
}
