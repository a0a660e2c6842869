/*
 * Builds the intents for capturing, picking and viewing photos, choosing locations from the
 * persisted scoped-storage flag and the SDK level. File locations handed to other apps become
 * FileProvider content URIs with authority packageName + ".provider" on API 24+, and plain file
 * URIs before that.
 */
package com.obbemex.expenseiq.storage.photos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.obbemex.expenseiq.PhotoMgr;
import com.obbemex.expenseiq.storage.DirectoryHelper;
import com.obbemex.expenseiq.storage.StorageUtils;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;

import java.io.File;

public class PhotoActions implements IPhotoActions {

    private final Context mContext;

    public PhotoActions(Context context) {
        this.mContext = context;
    }

    @Override
    public Intent startCapture(DocumentFileWrapper imagesFolder) {
        // create Intent to take a picture
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File imgFile;
        Uri mFullPhotoUri = null;

        // In scoped mode the camera writes into the temporary file under the external cache
        // directory.
        if(StorageUtils.isScopedStorage(mContext)){
            mFullPhotoUri = tempPhotoUri();
        }
        else{
            imgFile = new File(PhotoMgr.TEMP_PHOTO_PATH);
            File folder = new File(PhotoMgr.PHOTO_FOLDER_PATH);
            // The folder is created here because the camera app writes straight to the file and
            // does not create parent folders.
            if(!folder.exists()) {
                folder.mkdirs();
            }

            // From API 24, passing file URIs to other apps throws FileUriExposedException, so a
            // FileProvider content URI is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mFullPhotoUri = FileProvider.getUriForFile(mContext,
                        mContext.getApplicationContext().getPackageName() + ".provider",
                        imgFile);
            }
            else {
                mFullPhotoUri = Uri.fromFile(imgFile);
            }
        }

        // With EXTRA_OUTPUT set, the camera writes the full-size image to this URI instead of
        // returning a small bitmap in the result.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFullPhotoUri);
        return takePictureIntent;
    }

    @Override
    public Intent startPicker() {
        Intent pictureChooser;

        // Before KitKat ACTION_GET_CONTENT is used; later ACTION_OPEN_DOCUMENT with
        // CATEGORY_OPENABLE limits results to JPEG documents that can be opened as streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            pictureChooser = new Intent();
            pictureChooser.setType("image/jpeg");
            pictureChooser.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            pictureChooser = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pictureChooser.addCategory(Intent.CATEGORY_OPENABLE);
            pictureChooser.setType("image/jpeg");
        }
        return pictureChooser;
    }

    @Override
    public Uri tempPhotoUri() {
        // The file is not created here; getUriForFile throws IllegalArgumentException if the path
        // lies outside the provider's configured paths.
        File imgFile = new File(mContext.getExternalCacheDir(), PhotoMgr.SCOPED_TEMP_PHOTO_PATH);
        Uri mFullPhotoUri = FileProvider.getUriForFile(mContext,
                mContext.getApplicationContext().getPackageName() + ".provider",
                imgFile);
        return mFullPhotoUri;
    }

    @Override
    public Intent view(String photoUid, DocumentFileWrapper imagesFolder) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = null;

        if(StorageUtils.isScopedStorage(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                DocumentFileWrapper photoDir = DirectoryHelper.getPhotoDir(imagesFolder);
                if (photoDir == null)
                    throw new Exception("Folder doesn't exists");

                // The photo is looked up by name in the photo subfolder, so photoUid must match
                // the document's display name.
                DocumentFileWrapper fileDoc = photoDir.getFile(photoUid);
                if (fileDoc == null || !fileDoc.exists())
                    throw new Exception("Photo Missing");

                fileUri = fileDoc.getUri();
                // The read grant lets the viewer app open a content URI it has no permission for
                // otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        else {
            File fileTarget = new File(PhotoMgr.getPhotoPath(photoUid));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(mContext,
                        mContext.getApplicationContext().getPackageName() + ".provider",
                        fileTarget);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            else
                fileUri = Uri.fromFile(fileTarget);
        }

        // The type is fixed to image/jpeg, matching the JPEG documents created on import.
        intent.setDataAndType(fileUri, "image/jpeg");
        return intent;
    }
}
