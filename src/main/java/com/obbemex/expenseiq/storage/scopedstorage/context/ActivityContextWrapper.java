/*
 * Adapts an Activity to the ContextWrapper interface, so storage code can reach a content
 * resolver, a Context and result-returning launches without knowing whether an Activity, Fragment
 * or plain Context stands behind it. Results come back to this activity's onActivityResult.
 */
package com.obbemex.expenseiq.storage.scopedstorage.context;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

public class ActivityContextWrapper implements ContextWrapper<Activity> {

    private Activity activity;

    public ActivityContextWrapper(Activity activity) {
        this.activity = activity;
    }


    @Override
    public ContentResolver getContentResolver() {
        return activity.getContentResolver();
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public Activity getRealContext() {
        return activity;
    }
}
