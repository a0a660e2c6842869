/*
 * Mutable holder for one MediaStore entry: its MIME type, display name, relative path and content
 * Uri, filled row by row in MediaStoreFileManager.queryMedia. Every field can be replaced through
 * its setter, and no value is checked or derived.
 */
package com.obbemex.expenseiq.storage.scopedstorage;

import android.net.Uri;

public class FileUri {
    private String mimeType, name, relativePath;
    private Uri uri;

    public FileUri(String mimeType, String name, String relativePath, Uri uri) {
        this.mimeType = mimeType;
        this.name = name;
        this.relativePath = relativePath;
        this.uri = uri;
    }


    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public Uri getUri() {
        return uri;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
