/*
 * Export and sync contract implemented by FileManager, whose single-argument exports forward with
 * a null subpath.
 */
package com.obbemex.expenseiq.storage.scopedstorage;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.File;

public interface IFileManager {
    boolean exportFile(File file, @Nullable String subpath);

    boolean exportPhoto(File file, @Nullable String subpath);

    boolean sync(Uri fromUri);

    boolean exportFile(File file);

    boolean exportPhoto(File file);

}
