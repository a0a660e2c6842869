package com.obbemex.expenseiq.storage.scopedstorage.saf;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Storage Access Framework intents: create a document, pick a folder tree, open a document.
 */
public class FileIntent {

    public static Intent createFile(Uri uri, String mime, String filename) {
        Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mime).putExtra(Intent.EXTRA_TITLE, filename);
        if (uri != null) i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        return i;
    }

    public static Intent openDir(Uri uri) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        if (uri != null) i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        return i;
    }

    public static Intent openFile(Uri uri, String mime) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mime == null ? "*/*" : mime);
        if (uri != null) i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        return i;
    }
}
