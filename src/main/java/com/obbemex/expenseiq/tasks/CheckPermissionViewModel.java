package com.obbemex.expenseiq.tasks;

import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModel;

import com.obbemex.expenseiq.storage.MyDocumentManager;

/**
 * Checks the document-folder grant: with access the default folders are made, without it the
 * manager asks for a folder (through its callback).
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public class CheckPermissionViewModel extends ViewModel {

    private final MyDocumentManager docManager;

    public CheckPermissionViewModel(MyDocumentManager documentManager) {
        docManager = documentManager;
    }

    public void checkPermission() {
        new OpenDocumentTreeTask(docManager).executeBackground();
    }
}
