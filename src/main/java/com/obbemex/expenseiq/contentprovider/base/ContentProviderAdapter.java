/*
 * Base ContentProvider for providers that only answer queries. insert, delete and update each
 * throw UnsupportedOperationException naming the URI, while subclasses still supply onCreate,
 * query and getType.
 */
package com.obbemex.expenseiq.contentprovider.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Base for read-only providers: writes are not supported.
 */
public abstract class ContentProviderAdapter extends ContentProvider {

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only: " + uri);
    }
}
