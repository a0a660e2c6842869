/*
 * Fluent builder that collects a display name, MIME type, relative path and optional extra
 * columns, then inserts one row into a MediaStore collection through the supplied ContentResolver.
 * Setters only store values and return the builder for chaining. Nothing touches the resolver
 * until build is called.
 */
package com.obbemex.expenseiq.storage.scopedstorage.mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

public abstract class AbstractMediaBuilder<T> {
    private final ContentResolver resolver;
    private String displayName;
    private String relativePath;
    private String mimeType;
    private ContentValues additionalValues;
    private Uri insertUri;

    public AbstractMediaBuilder(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Fails fast with IllegalArgumentException if any of the three required fields is unset.
     * insertUri is not checked here and is passed straight to ContentResolver.insert, whose
     * returned Uri identifies the new row and may be null if the provider refuses the insert.
     */
    public Uri build() {
        if (mimeType == null)
            throw new IllegalArgumentException("mime type must be set");
        if (displayName == null)
            throw new IllegalArgumentException("display name must be set");
        if (relativePath == null)
            throw  new IllegalArgumentException("relative path must be set");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        // Extra values are merged last, so a key such as DISPLAY_NAME in them replaces the value
        // set through setDisplayName.
        if (additionalValues != null)
            values.putAll(additionalValues);
        return resolver.insert(insertUri, values);
    }

    public AbstractMediaBuilder setAdditionalInfo(ContentValues additionalValues) {
        this.additionalValues = additionalValues;
        return this;
    }

    public AbstractMediaBuilder setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public AbstractMediaBuilder setInsertUri(Uri insertUri) {
        this.insertUri = insertUri;
        return this;
    }

    public AbstractMediaBuilder setMime(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public AbstractMediaBuilder setRelativePath(String relativePath) {
        this.relativePath = relativePath;
        return this;
    }
}
