/*
 * Looks up, on Android R and newer, the fixed subfolders of the app's document tree and named
 * files inside its photo and thumbnail folders. Every folder lookup goes through getDirectory,
 * which returns null as soon as the parent or the child is null or missing. Callers therefore need
 * only one null check, and nothing is ever created here. Thumbnails sit one level deeper, under
 * parent/photos/thumbnails, so their lookup first resolves the photo folder.
 */
package com.obbemex.expenseiq.storage;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;

public class DirectoryHelper {

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static DocumentFileWrapper getQIFInputDir(DocumentFileWrapper input) {
        return getDirectory(input, FolderSettings.PATH_QIF_INPUT);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static DocumentFileWrapper getQIFOutputDir(DocumentFileWrapper output) {
        return getDirectory(output, FolderSettings.PATH_QIF_OUTPUT);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static DocumentFileWrapper getCSVInputDir(DocumentFileWrapper input) {
        return getDirectory(input, FolderSettings.PATH_CSV_INPUT);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static DocumentFileWrapper getCSVOutputDir(DocumentFileWrapper output) {
        return getDirectory(output, FolderSettings.PATH_CSV_OUTPUT);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static DocumentFileWrapper getArchiveDir(DocumentFileWrapper parent) {
        return getDirectory(parent, FolderSettings.PATH_ARCHIVE);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private static DocumentFileWrapper getDirectory(DocumentFileWrapper parent, String folder){
        // Checks the parent first so that a null or deleted parent yields null instead of a call
        // on it.
        if(isExists(parent)){
            DocumentFileWrapper wrapper = parent.getDirectory(folder);
            if (isExists(wrapper)) {
                return wrapper;
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private static boolean isExists(DocumentFileWrapper wrapper) {
        // A wrapper that is present but points to a deleted document also counts as missing.
        return wrapper != null && wrapper.exists();
    }

    //Photo

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static DocumentFileWrapper getPhotoFile(DocumentFileWrapper parent, String name) {
        DocumentFileWrapper dirPhoto = getPhotoDir(parent);
        // getPhotoDir already returned null for an absent folder. The file is then checked as
        // well, so a null result means either the photo folder or the named file does not exist.
        if(dirPhoto != null){
            DocumentFileWrapper wrapper = dirPhoto.getFile(name);
            if (isExists(wrapper)) {
                return wrapper;
            }
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static DocumentFileWrapper getPhotoDir(DocumentFileWrapper parent) {
        return getDirectory(parent, FolderSettings.PATH_PHOTOS_SS);
    }

    //Thumbnails

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static DocumentFileWrapper getThumbnailFile(DocumentFileWrapper parent, String name) {
        DocumentFileWrapper thumbnails = getThumbnailDir(parent);
        if(thumbnails != null){
            // Same two-step check as getPhotoFile: first the thumbnail folder, then the named
            // file, with null when either is absent.
            DocumentFileWrapper wrapper = thumbnails.getFile(name);
            if (isExists(wrapper)) {
                return wrapper;
            }
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static DocumentFileWrapper getThumbnailDir(DocumentFileWrapper parent) {
        DocumentFileWrapper dirPhoto = getPhotoDir(parent);
        if(dirPhoto != null){
            // The thumbnail folder is resolved inside the photo folder, not inside the tree root,
            // so a missing photo folder also hides the thumbnails.
            return getDirectory(dirPhoto, FolderSettings.PATH_THUMBNAILS_SS);
        }

        return null;
    }

}
