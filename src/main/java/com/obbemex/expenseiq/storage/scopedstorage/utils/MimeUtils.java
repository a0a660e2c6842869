package com.obbemex.expenseiq.storage.scopedstorage.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * MIME type of a file: what the resolver reports for its Uri, else by extension, else binary.
 */
public class MimeUtils {

    public static String getMimeType(ContentResolver resolver, File file) {
        String type = resolver.getType(Uri.fromFile(file));
        if (type == null) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0)
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type != null ? type : "application/octet-stream";
    }
}
