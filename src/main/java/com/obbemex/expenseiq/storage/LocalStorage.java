/*
 * Storage back end rooted in the app's own directory on external storage, obtained with
 * getExternalFilesDir(null), with the app's internal cache as its cache directory.
 */
package com.obbemex.expenseiq.storage;

import android.content.Context;

import java.io.File;

public class LocalStorage extends BaseStorage {
    private final Context mContext;

    public LocalStorage(Context context) {
        this.mContext = context;
    }

    @Override
    public File getFilesDir() {
        return mContext.getExternalFilesDir(null);
    }

    @Override
    public File getCachedDir() {
        return mContext.getCacheDir();
    }
}
