/*
 * Launches the camera to write a photo into a new file in the app's external pictures folder. That
 * file's path is stored in a static field before launch, so the fragment's result handler can read
 * it through getCurrentPhotoPath when the request code returns.
 */
package com.obbemex.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtils {

    private static String currentPhotoPath;

    public static String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    private static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile appends a unique sequence between this prefix and the .jpg suffix, so two
        // calls within the same second still get separate files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public static void dispatchTakePictureIntent(Context context, Fragment fragment, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = null;
        try {
            photoFile = createImageFile(context);
            if (photoFile == null) return;
            currentPhotoPath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            // On failure the camera is not started, and any path kept from an earlier call stays
            // unchanged.
            return;
        }

        // The authority must match a FileProvider declared for the package name plus .provider, or
        // getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider",
                photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        fragment.startActivityForResult(takePictureIntent, requestCode);
    }
}
