/*
 * Keeps every file path the app uses under the external storage root: photos and their thumbnails,
 * each stored as the photo id plus ".jpg", and the CSV and QIF import and export folders.
 * createFolders makes these directories, and getThumbnailPath calls it so that a thumbnail can be
 * written straight away. New photo ids come from a timestamp, the option lists feed photo dialogs,
 * and rotateImageRight rewrites a stored photo in place.
 */
package com.obbemex.expenseiq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.obbemex.expenseiq.constants.Common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;

public class PhotoMgr {

    /**
     * Read once when the class loads; every path below is built from it by plain string
     * concatenation.
     */
    public static String BASE = Environment.getExternalStorageDirectory().getPath();
    public static String PHOTO_FOLDER_PATH = BASE + "/ExpenseIQ/photos/";
    public static String THUMBNAIL_FOLDER_PATH = BASE + "/ExpenseIQ/photos/thumbnails/";
    public static String CSV_INPUT_FOLDER_PATH = BASE + "/ExpenseIQ/csv_input/";
    public static String CSV_OUTPUT_FOLDER_PATH = BASE + "/ExpenseIQ/csv_output/";
    public static String QIF_INPUT_FOLDER_PATH = BASE + "/ExpenseIQ/qif_input/";
    public static String QIF_OUTPUT_FOLDER_PATH = BASE + "/ExpenseIQ/qif_output/";
    public static String TEMP_PHOTO_PATH = BASE + "/ExpenseIQ/photos/temp.jpg";
    /**
     * Only a file name with a leading slash and no base folder, unlike TEMP_PHOTO_PATH.
     */
    public static String SCOPED_TEMP_PHOTO_PATH = "/temp.jpg";

    /**
     * mkdirs also creates missing parents, so each call builds the whole ExpenseIQ folder it
     * needs, and folders that already exist are left alone.
     */
    public static void createFolders() {
        File photoFolder = new File(PHOTO_FOLDER_PATH);
        if (!photoFolder.exists()) {
            photoFolder.mkdirs();
        }

        File thumbnailFolder = new File(THUMBNAIL_FOLDER_PATH);
        if (!thumbnailFolder.exists()) {
            thumbnailFolder.mkdirs();
        }

        File inputFile = new File(CSV_INPUT_FOLDER_PATH);
        if (!inputFile.exists()) {
            inputFile.mkdirs();
        }
        inputFile = new File(CSV_OUTPUT_FOLDER_PATH);
        if (!inputFile.exists()) {
            inputFile.mkdirs();
        }
        inputFile = new File(QIF_INPUT_FOLDER_PATH);
        if (!inputFile.exists()) {
            inputFile.mkdirs();
        }
        inputFile = new File(QIF_OUTPUT_FOLDER_PATH);
        if (!inputFile.exists()) {
            inputFile.mkdirs();
        }
    }

    public static String genNewPhotoId() {
        return Common.getTimestamp();
    }

    public static String[] getAttachPhotoOptions(Context context, String photoId) {
        String[] options = new String[]{context.getString(R.string.view_photo), context.getString(R.string.attach_photo)};
        return options;
    }

    public static Bitmap getPhoto(String photoId) {
        // BitmapFactory.decodeFile yields null when the file is absent or can't be decoded, so an
        // id with no photo gives null.
        return BitmapFactory.decodeFile(PHOTO_FOLDER_PATH + photoId + ".jpg");

    }

    public static String[] getPhotoOptions(Context context, String photoId) {
        String[] options;

        // null, an empty id and the marker "removed" all mean no photo is attached and give two
        // options; any other id gives five. The lists are positional, so attach photo is index 1
        // in the short list but index 3 in the long one.
        if (photoId == null) {
            options = new String[]{context.getString(R.string.capture_a_new_photo), context.getString(R.string.attach_photo)};
        } else if (photoId.equals("") || photoId.equals("removed")) {
            options = new String[]{context.getString(R.string.capture_a_new_photo), context.getString(R.string.attach_photo)};
        } else {
            options = new String[]{context.getString(R.string.view_photo), context.getString(R.string.capture_a_new_photo),
                    context.getString(R.string.remove_photo), context.getString(R.string.attach_photo), context.getString(R.string.help)};
        }
        return options;
    }

    public static String getPhotoPath(String photoId) {
        return PHOTO_FOLDER_PATH + photoId + ".jpg";
    }

    public static Bitmap getThumbnail(String photoId) {
        return BitmapFactory.decodeFile(THUMBNAIL_FOLDER_PATH + photoId + ".jpg");
    }

    public static String getThumbnailPath(String photoId) {
        // Unlike getPhotoPath, this creates the folders first, so the returned path can be written
        // to directly.
        createFolders();
        return THUMBNAIL_FOLDER_PATH + photoId + ".jpg";
    }

    public static String[] getThumbnailPhotoIds() {
        File folder = new File(THUMBNAIL_FOLDER_PATH);
        String[] thumbnails = folder.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".jpg");
            }
        });
        // Strips the extension to give the ids that getThumbnail and getPhoto take; replace
        // removes every ".jpg", so "a.jpg.jpg" becomes "a".
        for (int i = 0; i < thumbnails.length; i++) {
            thumbnails[i] = thumbnails[i].replace(".jpg", "");
        }
        return thumbnails;
    }

    public static void rotateImageRight(String photoId) throws FileNotFoundException {
        try {
            byte[] byteArray = new byte[16 * 1024];

            Runtime r = Runtime.getRuntime();
            r.freeMemory();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = byteArray;

            // Decode before opening the output stream, which truncates the same file
            Bitmap image = BitmapFactory.decodeFile(getPhotoPath(photoId), options);

            Matrix mat = new Matrix();
            // Positive degrees turn the image clockwise, so a 400x300 photo becomes 300x400; the
            // final true filters pixels during the transform.
            mat.postRotate(90);
            Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), mat, true);

            // Overwrites the original file with a JPEG at quality 90, so each rotation re-encodes
            // the image; the thumbnail file is left as it was.
            OutputStream out = new FileOutputStream(getPhotoPath(photoId));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }

        } catch (Exception e) {
            // Any failure, including a missing or undecodable photo, ends here and is only
            // printed, so callers see no exception.
            e.printStackTrace();
        }

    }
}
