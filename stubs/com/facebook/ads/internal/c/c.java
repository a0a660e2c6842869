// Stand-in for com.facebook.ads.internal.c.c (Facebook Audience Network internals, no fitting version served): fetches and caches images by URL.
package com.facebook.ads.internal.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Bitmaps by URL, kept in memory and in the app's cache folder. Thread-safe. */
public class c {
    private static c instance;
    private final File dir;
    private final LruCache<String, Bitmap> memory = new LruCache<>(32);

    private c(Context ctx) {
        dir = new File(ctx.getCacheDir(), "ads_images");
    }

    public static synchronized c a(Context ctx) {
        if (instance == null) instance = new c(ctx.getApplicationContext());
        return instance;
    }

    /** The bitmap at url: from memory, the disk cache, or downloaded and cached. Throws if it cannot be had. */
    public Bitmap a(String url) {
        Bitmap b = memory.get(url);
        if (b != null) return b;
        File f = new File(dir, key(url));
        if (f.isFile()) b = BitmapFactory.decodeFile(f.getPath());
        if (b == null) {
            try {
                byte[] data = fetch(url);
                b = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (b == null) throw new IllegalStateException("Not an image: " + url);
                write(f, data);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot fetch " + url, e);
            }
        }
        memory.put(url, b);
        return b;
    }

    static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try (InputStream in = conn.getInputStream()) {
            if (conn.getResponseCode() / 100 != 2) throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    static void write(File f, byte[] data) throws IOException {
        File parent = f.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    static String key(String url) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
