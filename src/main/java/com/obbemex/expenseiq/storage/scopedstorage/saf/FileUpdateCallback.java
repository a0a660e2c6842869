/*
 * Callback that receives a FileOutputStream to write new file contents into.
 */
package com.obbemex.expenseiq.storage.scopedstorage.saf;

import java.io.FileOutputStream;

public interface FileUpdateCallback {
    void update(FileOutputStream outputStream);
}
