package com.obbemex.expenseiq.helpers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets a fragment pick an image from the gallery and turns the picked item into a file path:
 * the media file itself when the provider names one, else a copy in the cache folder.
 */
public class ImagePickerCompat {

    private final Fragment mFragment;

    public ImagePickerCompat(Fragment fragment) {
        mFragment = fragment;
    }

    /** Opens the image picker; the result comes to the fragment's onActivityResult. */
    public void startPicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        mFragment.startActivityForResult(intent, requestCode);
    }

    /** Path of the picked image, or null when nothing was picked or it can't be read. */
    public String resolvePicker(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return null;
        Uri uri = data.getData();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        Context context = mFragment.getContext();
        if (context == null) return null;
        ContentResolver resolver = context.getContentResolver();
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception e) {
            // Providers without a DATA column: read the stream below.
        }
        File copy = new File(context.getCacheDir(), "picked_image_" + requestCode);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            copy.delete();
            return null;
        }
    }
}
