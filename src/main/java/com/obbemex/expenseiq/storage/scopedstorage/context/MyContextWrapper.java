/*
 * Wraps a plain Context for code that only needs a content resolver or the Context itself.
 * getContext and getRealContext both hand back the same object that was passed in.
 */
package com.obbemex.expenseiq.storage.scopedstorage.context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

public class MyContextWrapper implements ContextWrapper<Context> {
    private Context context;

    public MyContextWrapper(Context context) {
        this.context = context;
    }

    @Override
    public ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        return;
    }

    @Override
    public Context getRealContext() {
        return context;
    }
}
