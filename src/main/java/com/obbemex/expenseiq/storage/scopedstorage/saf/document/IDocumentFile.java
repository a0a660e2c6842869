/*
 * Base class for document tree entries, holding a URI, MIME type, document id and name. The
 * subclass type alone tells files from folders.
 */
package com.obbemex.expenseiq.storage.scopedstorage.saf.document;

import android.net.Uri;

public abstract class IDocumentFile {
    private Uri uri;
    private String mime;
    private String docId;
    private String name;

    public IDocumentFile(Uri uri, String mime, String docId, String name) {
        this.uri = uri;
        this.mime = mime;
        this.docId = docId;
        this.name = name;
    }

    public String getDocId() {
        return docId;
    }

    public String getMime() {
        return mime;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isFile() {
        // isAssignableFrom matches the runtime class or a superclass of SingleDocumentFile. A
        // FolderDocumentFile therefore gives false here and true from isFolder.
        return getClass().isAssignableFrom(SingleDocumentFile.class);
    }

    public boolean isFolder() {
        return getClass().isAssignableFrom(FolderDocumentFile.class);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
