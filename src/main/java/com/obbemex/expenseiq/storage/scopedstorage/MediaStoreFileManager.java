/*
 * Writes files and bitmaps into shared storage through MediaStore and lists the Downloads
 * collection. Each insert runs in two steps. First, a get…URI helper asks MediaStoreBuilder for a
 * new entry Uri in the Downloads or Images collection, with name, relative path and MIME type set.
 * Then the bytes are written through the resolver's output stream for that Uri. The File overload
 * of insertDocument opens the file and feeds the stream overload, and queryMedia turns each
 * Downloads row into a FileUri. All methods are static and take the caller's ContentResolver.
 */
package com.obbemex.expenseiq.storage.scopedstorage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.obbemex.expenseiq.storage.FolderSettings;
import com.obbemex.expenseiq.storage.scopedstorage.mediastore.MediaStoreBuilder;
import com.obbemex.expenseiq.storage.scopedstorage.utils.BitmapUtils;
import com.obbemex.expenseiq.storage.scopedstorage.utils.FileUtils;
import com.obbemex.expenseiq.storage.scopedstorage.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreFileManager {

    private static final String TAG = "MediaStoreFileManager";


    /**
     * Targets MediaStore.Downloads, which exists only from Q, hence the annotation; FileManager
     * passes a relative path that starts with the Downloads directory name.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri getDocumentURI(ContentResolver resolver,
                                     String path,
                                     String mimeType,
                                     String displayName) {


        MediaStoreBuilder builder = MediaStoreBuilder.get(resolver);
        Uri uri = builder.setDisplayName(displayName)
                .setRelativePath(path)
                .setInsertUri(MediaStore.Downloads.EXTERNAL_CONTENT_URI)
                .setMime(mimeType)
                .build();

        return uri;
    }

    /**
     * Same builder chain as getDocumentURI but aimed at the Images collection; insertPhoto uses
     * it.
     */
    public static Uri getPhotoURI(ContentResolver resolver,
                                  String path,
                                  String mimeType,
                                  String displayName) {
        MediaStoreBuilder builder = MediaStoreBuilder.get(resolver);
        Uri uri = builder.setDisplayName(displayName)
                .setRelativePath(path)
                .setInsertUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setMime(mimeType)
                .build();
        return uri;
    }


    public static boolean insertDocument(ContentResolver resolver,
                                         String path,
                                         String mimeType,
                                         String displayName,
                                         File file) {
        // try-with-resources closes the file stream after the stream overload returns; a missing
        // or unreadable file ends in false before any entry is created.
        try (InputStream inputStream = new FileInputStream(file)) {
            return insertDocument(resolver, path, mimeType, displayName, inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    // Insert a bitmap into the MediaStore
    public static boolean insertPhoto(ContentResolver resolver,
                                      String path,
                                      String mimeType,
                                      String displayName,
                                      Bitmap bitmap) {
        Uri imageUri = MediaStoreFileManager.getPhotoURI(resolver,
                path,
                mimeType,
                displayName);
        // The entry already exists once getPhotoURI returns, so every failure below falls to the
        // catch, which deletes it rather than leave an empty image behind.
        try (OutputStream outputStream = resolver.openOutputStream(imageUri)) {

            if (outputStream == null) {
                throw new IOException("Failed to open output stream.");
            }

            // Quality 100 asks for maximum quality, and BitmapUtils picks the compress format from
            // the MIME type; a false result from compress counts as a failure.
            if (!bitmap.compress(BitmapUtils.getCompressFormat(mimeType), 100, outputStream)) {
                throw new IOException("Failed to save bitmap.");
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();

            if (imageUri != null) {
                resolver.delete(imageUri, null, null);
            }
            return false;
        }
    }


    // Query all downloads using the MediaStore APIs
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static List<FileUri> queryMedia(ContentResolver resolver) {
        List<FileUri> data = new ArrayList<>();
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Downloads._ID,
                MediaStore.Downloads.RELATIVE_PATH,
                MediaStore.Downloads.MIME_TYPE,
                MediaStore.Downloads.DISPLAY_NAME,
                MediaStore.Downloads.DATE_MODIFIED,
        };
        // Sorted by date_modified descending.
        String sortOrder =
                MediaStore.Downloads.DATE_MODIFIED + " DESC";

        // The logged path is only logged: the query below has no selection, so it returns every
        // Downloads row the resolver yields, not just that folder.
        Log.d(TAG, "queryMedia: " + PathUtils.get(Environment.DIRECTORY_DOWNLOADS, FolderSettings.PATH_MAIN_FOLDER, FolderSettings.PATH_BACKUP_FOLDER + "/"));
        try (Cursor cursor = resolver.query(
                collection,
                projection,
                null,
                null,
                sortOrder)) {
            // Column indices are looked up once before iterating, and getColumnIndexOrThrow fails
            // fast if a projected column is absent.
            int idCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID);
            int nameCol =
                    cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME);
            int typeCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.MIME_TYPE);
            int relativePath = cursor.getColumnIndexOrThrow(
                    MediaStore.Downloads.RELATIVE_PATH);
            while (cursor.moveToNext()) {
                long idValue = cursor.getLong(idCol);
                String path = cursor.getString(relativePath);
                String type = cursor.getString(typeCol);
                String name = cursor.getString(nameCol);
                // The content Uri is the collection Uri with the row id appended, so id 42 becomes
                // the collection Uri followed by /42.
                Uri imageUri = ContentUris.withAppendedId(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        idValue);
                data.add(new FileUri(type, name, path, imageUri));

                Log.d(TAG, "queryMedia: name: " + name + ", relativePath: " + path);
            }
        }
        return data;
    }

    public static boolean insertDocument(ContentResolver resolver,
                                         String path,
                                         String mimeType,
                                         String displayName,
                                         InputStream inputStream) {
        // Creates the Downloads entry first, then streams into it; the input stream belongs to the
        // caller and is not closed here, while the output stream is.
        Uri documentURI = getDocumentURI(resolver, path, mimeType, displayName);
        try (OutputStream outputStream = resolver.openOutputStream(documentURI)) {

            if (outputStream == null) {
                throw new IOException("Failed to open output stream.");
            }
            FileUtils.copy(inputStream, outputStream);

            // true once the copy returns without throwing; the catches only log and fall through
            // to false.
            return true;
        } catch (FileNotFoundException e) {
            new IOException("Failed to open output stream").printStackTrace();
        } catch (IOException e) {
            new IOException("Failed to insert file").printStackTrace();
        }

        return false;
    }
}
