/*
 * Copies a tree of document entries into a local folder. Folders become directories created under
 * parentFolder, and files are streamed from their content URIs through the resolver. run drives a
 * recursive traverse and turns any failure into a false result.
 */
package com.obbemex.expenseiq.storage.scopedstorage.saf;

import android.content.ContentResolver;
import android.util.Log;

import com.obbemex.expenseiq.storage.scopedstorage.saf.document.FolderDocumentFile;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.IDocumentFile;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.Sync;
import com.obbemex.expenseiq.storage.scopedstorage.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class FolderSync extends Sync {
    private static final String TAG = "FolderSync";
    private final List<IDocumentFile> files;
    private final ContentResolver resolver;
    private final File parentFolder;

    public FolderSync(ContentResolver resolver, List<IDocumentFile> files, File parentFolder) {
        this.files = files;
        this.resolver = resolver;
        this.parentFolder = parentFolder;
    }

    @Override
    public boolean run() {
        try{
            traverse(parentFolder, files);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "run: " + e.toString());
            return false;
        }
    }

    public void traverse(File folder, List<IDocumentFile> documents) {
        for (IDocumentFile doc : documents) {
            if (doc.isFolder()) {
                File f = new File(folder, doc.getName());
                if (!f.exists()) f.mkdirs();
                // The cast holds because isFolder is true only for FolderDocumentFile instances.
                // The recursion descends one level for each nested folder.
                traverse(f, ((FolderDocumentFile)doc).getUriList());
            } else {
                try {
                    InputStream is = resolver.openInputStream(doc.getUri());
                    FileUtils.copy(is, new File(folder, doc.getName()));
                } catch  (FileNotFoundException e) {
                    // Wrapping the exception lets the failure leave the recursion unchecked. run
                    // catches it, so one missing file ends the whole sync.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
