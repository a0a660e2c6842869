/*
 * Stores a single folder URI string in a private SharedPreferences file, so a chosen folder can be
 * found again across launches. Writes use apply, which updates memory at once and saves to disk in
 * the background. A null stored value means no folder is persisted.
 */
package com.obbemex.expenseiq.storage.scopedstorage.saf.document;

import android.content.Context;
import android.content.SharedPreferences;

public class DocumentManagerPreferences {

    public static String PREFERENCES_DOCUMENT = "preferences.doc.permission";
    public static String PREFERENCE_FOLDER_URI = "persisted.folder.uri";

    private SharedPreferences sp;

    public DocumentManagerPreferences(Context context) {
        this.sp = context.getSharedPreferences(PREFERENCES_DOCUMENT, Context.MODE_PRIVATE);
    }

    public void clearPersistedFolder() {
        this.sp.edit().remove(PREFERENCE_FOLDER_URI).apply();
    }

    public String getPersistedFolder() {
        return this.sp.getString(PREFERENCE_FOLDER_URI, null);
    }

    public boolean isFolderPersisted() {
        return this.getPersistedFolder() != null;
    }

    public void setPersistedFolder(String folderUri) {
        this.sp.edit().putString(PREFERENCE_FOLDER_URI, folderUri).apply();
    }
}
