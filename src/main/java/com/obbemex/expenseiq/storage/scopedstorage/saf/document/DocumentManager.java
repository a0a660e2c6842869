/*
 * Groups Storage Access Framework operations around one ContentResolver. It builds picker intents
 * by delegating to FileIntent, checks which URIs still hold persisted access, and takes or
 * releases that access. Persisted grants outlive process restarts, so a URI picked once can be
 * reopened later after persistPermission.
 */
package com.obbemex.expenseiq.storage.scopedstorage.saf.document;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.expenseiq.storage.scopedstorage.saf.FileIntent;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class DocumentManager {

    private final ContentResolver resolver;

    public DocumentManager(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public Intent createFile(Uri uri, String mime, String filename) {
        return FileIntent.createFile(uri, mime, filename);
    }

    public boolean isPermissionsGranted(String p) {
        // Counts as granted only when one persisted entry matches p as an exact string and carries
        // both read and write access. A read-only grant on the same URI yields false.
        boolean granted = false;
        for (UriPermission perm : resolver.getPersistedUriPermissions()) {
           if (perm.getUri().toString().equals(p)
                   && perm.isWritePermission()
                   && perm.isReadPermission()) {
               granted = true;
               break;
           }
        }
        return granted;
    }

    public Intent openDir(Uri uri) {
        return FileIntent.openDir(uri);
    }

    public Intent openFile(Uri uri, String mimes) {
        return FileIntent.openFile(uri, mimes);
    }

    public void persistPermission(Uri uri) {
        // Takes read and write access together. The picker result must have granted both as
        // persistable flags, or the resolver throws SecurityException.
        resolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public void releasePermissions(Uri uri) {
        resolver.releasePersistableUriPermission(
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
