package com.obbemex.expenseiq.storage.scopedstorage.saf.parser;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes a document into a Bitmap; null when it cannot be read or decoded.
 */
public class BitmapParser {

    private final ContentResolver resolver;

    public BitmapParser(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public Bitmap parse(Uri uri) {
        try (InputStream is = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
    }
}
