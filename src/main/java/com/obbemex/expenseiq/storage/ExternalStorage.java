/*
 * Storage back end whose files directory is the device's shared external storage root, while its
 * cache is the app's own cache directory.
 */
package com.obbemex.expenseiq.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ExternalStorage extends BaseStorage {
    private Context mContext;

    public ExternalStorage(Context context) {
        mContext = context;
    }

    @Override
    public File getFilesDir() {
        return Environment.getExternalStorageDirectory();
    }

    @Override
    public File getCachedDir() {
        return mContext.getCacheDir();
    }
}
