/*
 * Picks a LocalStorage or ExternalStorage backend once at construction and resolves file names
 * against that backend's files or cache directory.
 */
package com.obbemex.expenseiq.storage;

import android.content.Context;

import java.io.File;

public class StorageManager {

    private Context mContext;
    private BaseStorage mStorage;

    public StorageManager(Context context, boolean isInternal) {
        mContext = context;
        if(isInternal)
            mStorage = new LocalStorage(context);
        else
            mStorage = new ExternalStorage(context);
    }

    public File getCachedDir(){
        return mStorage.getCachedDir();
    }

    /**
     * Only builds the File object; nothing is created or checked on disk.
     */
    public File getCachedFile(String fileName){
        return new File(getCachedDir(), fileName);
    }

    public File getFile(String fileName){
        return new File(getFilesDir(), fileName);
    }

    public File getFilesDir(){
        return mStorage.getFilesDir();
    }
}
