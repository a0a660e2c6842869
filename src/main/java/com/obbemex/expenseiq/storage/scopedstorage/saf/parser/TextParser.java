package com.obbemex.expenseiq.storage.scopedstorage.saf.parser;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a document's whole text (lines joined by "\n"); null when it cannot be read.
 */
public class TextParser {

    private final ContentResolver resolver;

    public TextParser(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public String parse(Uri uri) {
        try (InputStream is = resolver.openInputStream(uri);
             BufferedReader r = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
