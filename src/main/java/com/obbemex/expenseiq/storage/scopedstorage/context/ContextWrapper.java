/*
 * A common surface over the objects that own a context: resolver access, a Context,
 * result-returning launches, and the wrapped object typed as T.
 */
package com.obbemex.expenseiq.storage.scopedstorage.context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

public interface ContextWrapper<T> {
    ContentResolver getContentResolver();
    Context getContext();
    void startActivityForResult(Intent i, int requestCode);
    T getRealContext();
}
