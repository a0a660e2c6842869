/*
 * Imports a picked or captured photo into attachment storage under a new timestamp-based id,
 * writing a 64x64 JPEG thumbnail next to a full-size copy. One copyToAttachment works on document
 * folders through a ContentResolver (API 30+); the other works on plain file paths from PhotoMgr.
 * Both write the thumbnail first, then copy the photo, and delete the thumbnail when the copy
 * reports failure. Capture, picker and viewer intents are delegated to PhotoActions.
 */
package com.obbemex.expenseiq.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.expenseiq.PhotoMgr;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.storage.photos.PhotoActions;
import com.obbemex.expenseiq.storage.scopedstorage.saf.document.DocumentFileWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoManager {
    private Context mContext;
    private final PhotoActions photoActions;

    public PhotoManager(Context context) {
        this.mContext = context;
        this.photoActions = new PhotoActions(context);
    }

    // scale and center-crop the photo to a 64x64 JPEG thumbnail written to out
    private void _createThumbnail(Bitmap bmpPhoto, OutputStream out) {
        int hight,width;
        float ratio;

        int photoW = bmpPhoto.getWidth();
        int photoH = bmpPhoto.getHeight();

        // The shorter side is scaled to 64 and the aspect ratio kept, e.g. 400x300 gives ratio
        // 64/300≈0.213, width (int)(400*0.213)=85, height 64; a square photo takes the else branch
        // and becomes 64x64.
        if(photoW > photoH)
        {
            ratio = (float) 64 / (float) photoH;
            width = (int) (photoW * ratio);
            hight = 64;
        }
        else
        {
            ratio = (float) 64 / (float) photoW;
            hight = (int) (photoH * ratio);
            width = 64;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Bitmap resizedBitmap = Bitmap.createBitmap(bmpPhoto, 0, 0, photoW, photoH,
                matrix, true);

        // createBitmap can hand back the source itself when no new bitmap is needed, so the source
        // is recycled only when a distinct copy exists; callers must not reuse bmpPhoto
        // afterwards.
        if(bmpPhoto != resizedBitmap)
            bmpPhoto.recycle();

        Bitmap resizedBitmapSquare;

        // Crops a centred 64x64 square from the longer axis, e.g. width 85 gives x offset
        // (85-64)/2=10.
        if(photoW > photoH)
        {
            resizedBitmapSquare = Bitmap.createBitmap(resizedBitmap,
                    (width-64)/2,0, 64,
                    64);
        }
        else
        {
            resizedBitmapSquare = Bitmap.createBitmap(resizedBitmap,
                    0,(hight-64)/2, 64,
                    64);
        }
        if(resizedBitmap != resizedBitmapSquare)
            resizedBitmap.recycle();

        // The stream is left open; the caller owns and closes it.
        resizedBitmapSquare.compress(Bitmap.CompressFormat.JPEG, 90, out);
        resizedBitmapSquare.recycle();
    }

    /**
     * Returns false instead of throwing when the thumbnail file cannot be opened or written;
     * try-with-resources closes the stream either way.
     */
    private boolean createThumbnail(Bitmap bmpPhoto, String thumbPath) {

        try(FileOutputStream fout = new FileOutputStream(thumbPath)){
            _createThumbnail(bmpPhoto, fout);
        } catch(final FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Requires API 30. Returns the new photo id on success; any failure is thrown as a plain
     * Exception with a generic message.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public String copyToAttachment(ContentResolver contentResolver,
                                   DocumentFileWrapper targetFolder,
                                   Uri uri) throws Exception {

        // The id carries the JPG extension and names both documents, so the thumbnail and the
        // photo share one name in their two folders.
        String photoId = genNewPhotoId();

        DocumentFileWrapper thumbnailDoc = DirectoryHelper.getThumbnailDir(targetFolder);
        DocumentFileWrapper photoDoc = DirectoryHelper.getPhotoDir(targetFolder);

        if(thumbnailDoc == null || photoDoc == null)
            throw new Exception("thumbnail or photo directory is empty");

        //create thumbnail in export folder
        try {
            DocumentFileWrapper thumbnailFile = thumbnailDoc.createFile(FolderSettings.MIME_JPEG, photoId);
            Uri thumbnailFileUri = thumbnailFile.getUri();

            final Bitmap thumbnail;
            // The whole image is decoded into memory, and this stream is closed before the
            // thumbnail is written.
            try (InputStream in = contentResolver.openInputStream(uri)) {
                thumbnail = BitmapFactory.decodeStream(in);
            }
            // decodeStream returns null for data it cannot decode; the empty thumbnail document
            // already created is removed before failing.
            if(thumbnail == null) {
                thumbnailFile.delete();
                throw new Exception("File copy failed");
            }
            try (OutputStream out = contentResolver.openOutputStream(thumbnailFileUri)) {
                _createThumbnail(thumbnail, out);
            }

            DocumentFileWrapper photoFile = photoDoc.createFile(FolderSettings.MIME_JPEG, photoId);
            // The source URI is opened a second time because the first stream was consumed by
            // decoding.
            if(FileUtils.copyFile(contentResolver.openInputStream(uri), contentResolver.openOutputStream(photoFile.getUri())))
                return photoId;
            else {
                if(thumbnailFile != null)
                    thumbnailFile.delete();
                if(photoFile != null)
                    photoFile.delete();

                throw new Exception("File copy failed");
            }
        }
        catch(final FileNotFoundException e) {
            e.printStackTrace();
            throw new Exception("File Copy failed");
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("File Copy failed");
        }
    }

    /**
     * Used by the document-folder path, where the id is also the file's display name.
     */
    public String genNewPhotoId(){
        String filename = Common.getTimestamp() + FolderSettings.JPG_EXTENSION;
        return filename;
    }

    /**
     * The id without extension, used by the file-path import, where PhotoMgr maps it to paths.
     */
    public String genNewPhotoIdRaw(){
        return Common.getTimestamp();
    }

    public Uri getTempPhotoUri(){
        return photoActions.tempPhotoUri();
    }

    /**
     * Only checks file-path storage through PhotoMgr.getPhotoPath, not document folders.
     */
    public boolean isPhotoExists(String photoId){
        File imageFile  = new File(PhotoMgr.getPhotoPath(photoId));
        if(imageFile.exists()){
            return true;
        }
        else {
            return false;
        }
    }

    public Intent startCapture(DocumentFileWrapper dir) {
        return photoActions.startCapture(dir);
    }

    public Intent startPicker() {
        return photoActions.startPicker();
    }

    public Intent viewPhoto(String photoId, DocumentFileWrapper dir) throws Exception {
        return photoActions.view(photoId, dir);
    }

    public String copyToAttachment(String src) throws Exception {
        String photoId = genNewPhotoIdRaw();

        try {
            String thumbPath = PhotoMgr.getThumbnailPath(photoId);
            //create thumbnail in thumbnail folder
            final Bitmap thumbnail = BitmapFactory.decodeFile(src);
            // Any thumbnail write failure stops the import before the photo is copied.
            if(!createThumbnail(thumbnail, thumbPath))
                throw new Exception("File copy failed");

            //copy to attachment folder
            if(FileUtils.copyFile(src, PhotoMgr.getPhotoPath(photoId)))
                return photoId;
            else {
                // Removes the thumbnail when the copy reports failure, so no thumbnail is left
                // without its photo.
                File thumbnailFile = new File(thumbPath);
                thumbnailFile.delete();
                throw new Exception("File copy failed");
            }
        }
        catch(final FileNotFoundException e) {
            e.printStackTrace();
            throw new Exception("File Copy failed");
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("File Copy failed");
        }

    }
}
