package com.obbemex.expenseiq.storage.scopedstorage.saf.uri;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Document Uri of a folder on the primary shared storage, used as the folder picker's start point.
 */
public class UriBuilder {

    public static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    public static Uri getFolder(String path) {
        return DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, "primary:" + path);
    }
}
