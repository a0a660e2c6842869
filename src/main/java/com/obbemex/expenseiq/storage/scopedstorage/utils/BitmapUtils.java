package com.obbemex.expenseiq.storage.scopedstorage.utils;

import android.graphics.Bitmap;

/**
 * Bitmap encoding matching a MIME type (JPEG unless PNG or WebP).
 */
public class BitmapUtils {

    public static Bitmap.CompressFormat getCompressFormat(String mimeType) {
        if ("image/png".equals(mimeType)) return Bitmap.CompressFormat.PNG;
        if ("image/webp".equals(mimeType)) return Bitmap.CompressFormat.WEBP;
        return Bitmap.CompressFormat.JPEG;
    }
}
