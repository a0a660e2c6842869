/*
 * A folder entry in a document tree. Besides its own URI and name, it holds the child entries,
 * which FolderSync walks recursively to mirror the tree locally.
 */
package com.obbemex.expenseiq.storage.scopedstorage.saf.document;

import android.net.Uri;

import java.util.List;

public class FolderDocumentFile extends IDocumentFile {

    private List<IDocumentFile> uriList;

    public FolderDocumentFile(Uri uri, String mime, String docId, String name, List<IDocumentFile> uriList) {
        super(uri, mime, docId, name);
        this.uriList = uriList;
    }

    public List<IDocumentFile> getUriList() {
        return uriList;
    }

    public void setUriList(List<IDocumentFile> uriList) {
        this.uriList = uriList;
    }
}
