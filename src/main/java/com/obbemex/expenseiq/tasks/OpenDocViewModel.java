/*
 * Holds the document manager handed in by its factory and opens a document tree by running the
 * tree task's background step directly on the calling thread.
 */
package com.obbemex.expenseiq.tasks;

import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModel;

import com.obbemex.expenseiq.storage.MyDocumentManager;

@RequiresApi(api = Build.VERSION_CODES.R)
public class OpenDocViewModel extends ViewModel {

    private final MyDocumentManager docManager;

    public OpenDocViewModel(MyDocumentManager documentManager) {
        docManager = documentManager;
    }

    public void openDocumentTree() {
        new OpenDocumentTreeTask(docManager).executeBackground();
    }
}
