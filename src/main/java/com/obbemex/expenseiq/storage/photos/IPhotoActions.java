/*
 * Contract for building the intents that view, capture and pick photos, and for the temporary
 * capture URI.
 */
package com.obbemex.expenseiq.storage.photos;

import android.content.Intent;
import android.net.Uri;

import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;

public interface IPhotoActions {
    Intent view(String photoFile, DocumentFileWrapper imagesFolder) throws Exception;
    Intent startCapture(DocumentFileWrapper imagesFolder);
    Intent startPicker();
    Uri tempPhotoUri();
}
