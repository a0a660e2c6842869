/*
 * Concrete MediaStore builder. get is a static shorthand for the constructor, so a call chain can
 * start with MediaStoreBuilder.get(resolver).
 */
package com.obbemex.expenseiq.storage.scopedstorage.mediastore;

import android.content.ContentResolver;
import android.net.Uri;

public class MediaStoreBuilder extends AbstractMediaBuilder<Uri> {

    public MediaStoreBuilder(ContentResolver resolver) {
        super(resolver);
    }

    public static MediaStoreBuilder get(ContentResolver resolver) {
        return new MediaStoreBuilder(resolver);
    }
}
