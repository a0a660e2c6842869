// Stand-in for com.facebook.ads.internal.c.d (Facebook Audience Network internals, no fitting version served): fetches and caches text by URL.
package com.facebook.ads.internal.c;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;

/** The text content of URLs, kept in memory and in the app's cache folder. Thread-safe. */
public class d {
    private static d instance;
    private final File dir;
    private final ConcurrentHashMap<String, String> memory = new ConcurrentHashMap<>();

    private d(Context ctx) {
        dir = new File(ctx.getCacheDir(), "ads_strings");
    }

    public static synchronized d a(Context ctx) {
        if (instance == null) instance = new d(ctx.getApplicationContext());
        return instance;
    }

    /** Downloads url's content (UTF-8) and caches it. Throws if it cannot be had. */
    public void a(String url) {
        try {
            byte[] data = c.fetch(url);
            c.write(new File(dir, c.key(url)), data);
            memory.put(url, new String(data, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot fetch " + url, e);
        }
    }

    /** The cached content of url, or null if it was never fetched. */
    public String b(String url) {
        String s = memory.get(url);
        if (s != null) return s;
        File f = new File(dir, c.key(url));
        if (!f.isFile()) return null;
        try {
            s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        memory.put(url, s);
        return s;
    }
}
