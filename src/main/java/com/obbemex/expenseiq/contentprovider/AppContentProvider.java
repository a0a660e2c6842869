/*
 * Serves a single read-only setting through a content URI. A static UriMatcher maps the
 * settings/tns/activated path to one code. getType and query both branch on that match. query
 * answers with a one-column cursor holding 1 or 0, taken from the shared preference flag. The
 * preferences object is built in onCreate, which the platform runs before any query.
 */
package com.obbemex.expenseiq.contentprovider;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.obbemex.expenseiq.contentprovider.base.ContentProviderAdapter;
import com.obbemex.expenseiq.contentprovider.base.IAppContentProvider;

public class AppContentProvider extends ContentProviderAdapter implements IAppContentProvider {

    private static final int TNS_ACTIVATION   = 1;
    private AppContentPreference appPrefs;

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Only this one path is registered, so any other URI matches NO_MATCH (-1) in getType and
        // query.
        uriMatcher.addURI(AUTHORITY, BASE_PATH_SETTING + "/" + PATH_TNS_ACTIVATED, TNS_ACTIVATION);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Unknown URIs return null rather than a default type.
        String contentType;
        switch (uriMatcher.match(uri)) {
            case TNS_ACTIVATION:
                contentType = CONTENT_ITEM_TYPE_SETTING;
                break;
            default:
                contentType = null;
        }
        return contentType;
    }

    @Override
    public boolean onCreate() {
        appPrefs = new AppContentPreference(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        // Projection, selection and sort arguments are ignored, and every query gets the same
        // fixed column set. An unmatched URI returns an empty cursor with the activated column,
        // not null.
        MatrixCursor cursor = new MatrixCursor(COLUMNS_ACTIVATION);
        if(uriMatcher.match(uri) == TNS_ACTIVATION){
            cursor.addRow(new Object[]{appPrefs.isTnsActivated() ? 1 : 0});
        }
        // Registering the URI lets a holder of this cursor be told when a change is notified on
        // that same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
}
