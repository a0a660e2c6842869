/*
 * Exports app files into shared public storage and reads content URIs back into bitmaps or text.
 * exportFile and exportPhoto choose a route by API level. From Android Q on, they hand a relative
 * path to MediaStoreFileManager, which creates a MediaStore entry. Below Q, they copy the file
 * straight into the public Downloads or Pictures directory. Every instance method shares the
 * ContentResolver and parsers built once in the constructor, and the static helpers wrap
 * FileIntent to build system picker intents.
 */
package com.obbemex.expenseiq.storage.scopedstorage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.obbemex.expenseiq.storage.scopedstorage.saf.FileIntent;
import com.obbemex.expenseiq.storage.scopedstorage.saf.FolderSync;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.IDocumentFile;
import com.obbemex.expenseiq.storage.scopedstorage.saf.parser.BitmapParser;
import com.obbemex.expenseiq.storage.scopedstorage.saf.parser.TextParser;
import com.obbemex.expenseiq.storage.scopedstorage.utils.FileUtils;
import com.obbemex.expenseiq.storage.scopedstorage.utils.MimeUtils;
import com.obbemex.expenseiq.storage.scopedstorage.utils.PathUtils;

import java.io.File;
import java.util.List;

public class FileManager implements IFileManager {

    /**
     * Top-level folder placed under Downloads or Pictures for every export, and part of every
     * export path built below.
     */
    private String defaultFolder;
    private Context context;
    private ContentResolver resolver;
    private BitmapParser bitmapParser;
    private final TextParser textParser;

    /**
     * Derives the resolver from the given context and binds both parsers to it, so every read and
     * MediaStore write in this class goes through that one resolver.
     */
    public FileManager(Context context, String defaultFolder) {

        this.context = context;
        this.defaultFolder = defaultFolder;
        resolver = context.getContentResolver();
        bitmapParser = new BitmapParser(resolver);

        textParser = new TextParser(resolver);
    }


    /**
     * The arguments go to FileIntent.createFile as type then displayName, the reverse of this
     * method's parameter order.
     */
    public static Intent createFileIntent(Uri uri, String displayName, String type) {

        return FileIntent.createFile(uri, type, displayName);
    }

    public static Intent createOpenDirectoryIntent(Uri path) {

        return FileIntent.openDir(path);
    }

    public static Intent createOpenFileIntent(Uri path,
                                              String mimetype) {

        return FileIntent.openFile(path, mimetype);
    }

    /**
     * A null subpath makes the file land directly in defaultFolder.
     */
    @Override
    public boolean exportFile(File file) {
        return exportFile(file, null);
    }

    @Override
    public boolean exportPhoto(File file) {
        return exportPhoto(file, null);
    }

    /**
     * Decodes through the BitmapParser created in the constructor.
     */
    public Bitmap getBitmapFromUri(
            ContentResolver resolver,
            Uri fromUri) {
        return bitmapParser.parse(fromUri);
    }

    public String getTextFromUri(ContentResolver resolver, Uri fromUri) {
            return textParser.parse(fromUri);
    }



    /**
     * exports given file to default download folder
     */
    @Override
    public boolean exportFile(File file, @Nullable String subpath) {
        boolean success;
        String mimeType = MimeUtils.getMimeType(resolver, file);
        // Relative MediaStore path built from three parts: a subpath "receipts" gives Downloads,
        // defaultFolder and "/receipts", and a null subpath gives an empty last part.
        String path = PathUtils.get(Environment.DIRECTORY_DOWNLOADS, defaultFolder, subpath != null ? "/" + subpath : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            success = MediaStoreFileManager.insertDocument(resolver,
                    path,
                    mimeType,
                    file.getName(),
                    file);
        } else {
            // Below Q there is no relative-path insert, so the same folder is resolved under the
            // absolute public Downloads directory and the file is copied there under its own name.
            String path28 = PathUtils.get(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), defaultFolder, subpath != null ? "/" + subpath : "");
            success = FileUtils.copy(file, new File(path28, file.getName()));
        }
        return success;
    }

    @Override
    public boolean exportPhoto(File file, @Nullable String subpath) {
        boolean success;
        String mimeType = MimeUtils.getMimeType(resolver, file);
        String path = PathUtils.get(Environment.DIRECTORY_PICTURES, defaultFolder, subpath != null ? "/" + subpath : "");
        // The decoded bitmap is consumed only by the Q branch, which re-encodes it; the older
        // branch copies the original bytes unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            success = MediaStoreFileManager.insertPhoto(resolver,
                    path,
                    mimeType,
                    file.getName(),
                    bitmap);
        } else {
            String path28 = PathUtils.get(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(), defaultFolder, subpath != null ? "/" + subpath : "");
            success = FileUtils.copy(file, new File(path28, file.getName()));
        }
        return success;
    }

    /**
     * Copies the given documents into the root of this app's external files directory through
     * FolderSync and returns FolderSync's result.
     */
    public boolean syncExternalStorageToApplication(
            List<IDocumentFile> files
    ) {

        return new FolderSync(
                resolver,
                files,
                context.getExternalFilesDir(null)
        ).run();
    }


    @Override
    public boolean sync(Uri fromUri) {
        return false;
    }

}
