/*
 * A leaf entry in a document tree, carrying only the fields of IDocumentFile.
 */
package com.obbemex.expenseiq.storage.scopedstorage.saf.document;

import android.net.Uri;

public class SingleDocumentFile extends IDocumentFile {

    public SingleDocumentFile(Uri uri, String mime, String docId, String name) {
        super(uri, mime, docId, name);
    }
}
