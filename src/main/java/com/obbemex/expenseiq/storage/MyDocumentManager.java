/*
 * Gives the app a lasting grant to one user-picked folder through the Storage Access Framework and
 * fills that folder with the default subfolders. openDocumentTree checks the stored folder URI. If
 * a grant still exists, it verifies and populates the folder; otherwise it starts the permission
 * step. That step either notifies the callback or opens the folder picker. The picker's answer
 * only arrives when the host forwards onActivityResult; the grant is then made persistent and the
 * URI saved in DocumentManagerPreferences. A stored folder that has vanished is forgotten, so the
 * next call asks again.
 */
package com.obbemex.expenseiq.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.obbemex.expenseiq.storage.scopedstorage.context.ContextWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentManager;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentManagerPreferences;
import com.obbemex.expenseiq.storage.scopedstorage.saf.uri.UriBuilder;

/**
 * Manages access to the app's folder through the Storage Access Framework
 * and creates the default sub folders in it.
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public class MyDocumentManager {
    private static final String TAG = "MyDocumentManager";

    /**
     * Passed to startActivityForResult. onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_PERMISSION_CODE = 0xc9;

    private final ContextWrapper context;
    private DocumentManager dManager;
    private DocumentManagerPreferences sPrefs;
    private Callback mCallback;

    public MyDocumentManager(ContextWrapper context) {
        this.context = context;
        this.dManager = new DocumentManager(context.getContentResolver());
        this.sPrefs = new DocumentManagerPreferences(context.getContext());
    }

    public MyDocumentManager(ContextWrapper context, Callback callback) {
        this.context = context;
        this.dManager = new DocumentManager(context.getContentResolver());
        this.sPrefs = new DocumentManagerPreferences(context.getContext());
        this.mCallback = callback;
    }

    private void askFolderPermissionCheck() {
        // When a callback is set it replaces the picker launch, so the host must call
        // askFolderPermission itself to open the picker.
        if (mCallback != null) {
            mCallback.onAskPermission();
        } else {
            askFolderPermission();
        }
    }

    public void askFolderPermission() {
        // Builds a tree URI from the main folder name and lets DocumentManager.openDir turn it
        // into the picker intent.
        Uri tree = UriBuilder.getFolder(FolderSettings.PATH_EXTERNAL_ROOT);

        Intent intent = dManager.openDir(tree);
        context.startActivityForResult(intent, REQUEST_PERMISSION_CODE);
    }

    //This is called when requestPermission got result
    private void onRequestPermissionCode(Intent data) {
        // Expects the picker's result intent. The returned tree URI is made persistent, stored as
        // a string so later sessions can find it, and then checked and filled with the default
        // folders.
        Uri dataToPersist = data.getData();
        dManager.persistPermission(dataToPersist);

        sPrefs.setPersistedFolder(dataToPersist.toString());

        makeDoc(dataToPersist);
    }

    public boolean hasAccessToFolder() {
        String persistedFolder = sPrefs.getPersistedFolder();

        // Only the stored folder's grant is checked. A revoked grant gives false even if a URI is
        // still stored.
        if (dManager.isPermissionsGranted(persistedFolder)) {
            return true;
        }

        return false;
    }

    /**
     * If has permission to access the folder, make default folders.
     * If not, ask for permission.
     */
    public void openDocumentTree() {
        Log.d(TAG, "openDocumentTree: ");
        String persistedFolder = sPrefs.getPersistedFolder();

        // No stored folder means none has been picked yet, so the permission step runs.
        if (persistedFolder == null) {
            askFolderPermissionCheck();
        } else {
            // A stored folder whose grant has been revoked also goes back to the permission step.
            if (dManager.isPermissionsGranted(persistedFolder)) {
                Uri persistedUri = Uri.parse(persistedFolder);
                makeDoc(persistedUri);
            } else {
                askFolderPermissionCheck();
            }
        }

    }

    private void makeDoc(Uri data) {
        DocumentFile fromTreeUri = DocumentFile.fromTreeUri(context.getContext(), data);

        // The tree may have been deleted since it was picked. In that case the grant is released
        // and the stored URI cleared, so the next openDocumentTree asks again instead of reusing
        // it.
        if (fromTreeUri != null && fromTreeUri.exists()) {
            createDefaultFolders();
        } else {
            //The folder is deleted
            dManager.releasePermissions(data);
            sPrefs.clearPersistedFolder();
        }
    }

    @Nullable
    public DocumentFileWrapper getFolderUriDocumentFile() {
        // Returns null while no folder is stored. The wrapper is built without checking that the
        // tree still exists.
        if (sPrefs.isFolderPersisted()) {
            Uri persistedUri = Uri.parse(sPrefs.getPersistedFolder());
            return new DocumentFileWrapper(DocumentFile.fromTreeUri(context.getContext(), persistedUri));
        }

        return null;
    }

    private void createDefaultFolders() {
        // makeDoc calls this only after a folder URI was stored and its tree was seen to exist.
        DocumentFileWrapper parent = getFolderUriDocumentFile();

        createFolder(parent, FolderSettings.PATH_QIF_INPUT);
        createFolder(parent, FolderSettings.PATH_QIF_OUTPUT);
        createFolder(parent, FolderSettings.PATH_CSV_INPUT);
        createFolder(parent, FolderSettings.PATH_CSV_OUTPUT);
        createFolder(parent, FolderSettings.PATH_ARCHIVE);
        DocumentFileWrapper createdPhotos = createFolder(parent, FolderSettings.PATH_PHOTOS_SS);

        // Thumbnails are nested in the photo folder, so they are created only when that folder
        // exists or was just created.
        if (createdPhotos != null) {
            createFolder(createdPhotos, FolderSettings.PATH_THUMBNAILS_SS);
        }

        createFolder(parent,"test");
    }

    private DocumentFileWrapper createFolder(DocumentFileWrapper parent, String name) {
        // Reuses an existing folder and creates one only when it is absent, so the setup can run
        // on every openDocumentTree. It returns either the existing or the new wrapper.
        DocumentFileWrapper fileWrapper = parent.getDirectory(name);

        if (fileWrapper == null || !fileWrapper.exists()) {
            return parent.createDirectory(name);
        }

        return fileWrapper;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here. Only a successful result for
        // REQUEST_PERMISSION_CODE is handled, so a cancelled picker stores nothing.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == REQUEST_PERMISSION_CODE) {
            onRequestPermissionCode(data);
        }
    }

    public interface Callback {
        void onAskPermission();
    }
}
