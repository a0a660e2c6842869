/*
 * Wraps the document manager's openDocumentTree call as an AsyncTask whose background step returns
 * true once the call has returned and whose main-thread step does nothing.
 */
package com.obbemex.expenseiq.tasks;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.expenseiq.storage.MyDocumentManager;

@RequiresApi(api = Build.VERSION_CODES.R)
public class OpenDocumentTreeTask extends AsyncTask<Boolean>{
    private MyDocumentManager mDocumentManager;

    public OpenDocumentTreeTask(MyDocumentManager documentManager) {
        mDocumentManager = documentManager;
    }

    @Override
    public Boolean executeBackground() {
        mDocumentManager.openDocumentTree();

        return true;
    }

    @Override
    public void executeUI(Boolean aBoolean) {

    }
}
