/*
 * Activity that shows all stored thumbnails in a grid and returns the chosen photo id to its
 * caller. Every thumbnail is decoded in onCreate and put into the adapter's list. Tapping a cell
 * stores its id in mPhotoId and shows an options dialog, which can open the full photo in a viewer
 * or attach it. Attaching, or long-pressing a cell, sets RESULT_OK with the id in the "photo_id"
 * extra and finishes.
 */
package com.obbemex.expenseiq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.activities.LanguageAppCompatActivity;

import java.io.File;
import java.util.ArrayList;

public class PhotoList extends LanguageAppCompatActivity {
    /**
     * Id of the managed options dialog: onCreateDialog builds it, and the cell click handler
     * removes and reshows it.
     */
    static final int PHOTO_DIALOG_ID = 1;
    private String mPhotoId;
    private GridView mGallery;

    /**
     * Returns the id stored by the last tap, since mPhotoId is only set by the grid's click
     * handler.
     */
    public void attachPhoto() {
        Intent intent =  new Intent();
        intent.putExtra("photo_id", mPhotoId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        mGallery = (GridView) findViewById(R.id.photos);
        ImageAdapter adapter = new ImageAdapter(this);
        // Each LoadedImage decodes its bitmap in its constructor, so every thumbnail is decoded
        // here before the grid is shown.
        final String[] photoIds = PhotoMgr.getThumbnailPhotoIds();
        for (int i = 0; i < photoIds.length; ++i)
            {adapter.addPhoto(new LoadedImage(photoIds[i]));}
        mGallery.setAdapter(adapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);

        switch(id)
            {case PHOTO_DIALOG_ID:
                 final String[] options = PhotoMgr.getAttachPhotoOptions(this, mPhotoId);
                 final ListAdapter listAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, options);
                 builder.setTitle(getString(R.string.select_option));
                 builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int item) {
                                                   // The chosen entry is matched by its displayed text
                                                   // against the string resources, so an entry matching
                                                   // neither label does nothing.
                                                   if ((options[item]).equals(getString(R.string.view_photo)))
                                                      {viewPhoto();}
                                                         else
                                                             if ((options[item]).equals(getString(R.string.attach_photo)))
                                                                {attachPhoto();}
                                               }
                                            });
                  dialog = builder.create();
                  break;
             // Unknown dialog ids return null.
             default:
                     dialog = null;}
        return dialog;
    }

    public void viewPhoto() {
        String photoPath = PhotoMgr.getPhotoPath(mPhotoId);
        Intent intent =  new Intent(Intent.ACTION_VIEW);
        // The photo's path is wrapped as a file URI with the JPEG type and handed to whatever
        // activity views that type.
        intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/jpeg");
        startActivity(intent);
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<LoadedImage> photos = new ArrayList<LoadedImage>();

        public ImageAdapter(Context context) {
            mContext = context;
        }

        public void addPhoto(LoadedImage photo) {
            photos.add(photo);
        }

        public int getCount()
            {return photos.size();}

        public Object getItem(int position)
            {return photos.get(position);}

        public long getItemId(int position)
            {return position;}

        //create a new ImageView for each item referenced by the Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is built on every call, without using convertView, and the padding of 8
            // is in raw pixels.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(8, 8, 8, 8);
            // decodeFile returns null when it cannot read the thumbnail, and that cell then shows
            // no image.
            imageView.setImageBitmap(photos.get(position).getBitmap());

            imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                mPhotoId = photos.get(position).mPhotoId;
                                                // Removing first discards the cached dialog, so
                                                // onCreateDialog builds a fresh one with options for
                                                // the newly chosen mPhotoId.
                                                removeDialog(PHOTO_DIALOG_ID);
                                                showDialog(PHOTO_DIALOG_ID);
                                            }
                                         });

            imageView.setOnLongClickListener(new View.OnLongClickListener() {

                                                @Override
                                                public boolean onLongClick(View v) {
                                                     // A long press skips the dialog and returns this
                                                     // cell's id directly, the same result as
                                                     // attachPhoto.
                                                     Intent intent = new Intent();
                                                     intent.putExtra("photo_id", photos.get(position).mPhotoId);
                                                     setResult(RESULT_OK, intent);
                                                     finish();
                                                return true;
                                            }});
            return imageView;
        }
    }

    /**
     * Pairs a photo id with its thumbnail bitmap, decoded once from PhotoMgr's thumbnail path when
     * the object is constructed.
     */
    private static class LoadedImage {
        String mPhotoId;
        Bitmap mBitmap;

        LoadedImage(String photoId)
            { mPhotoId = photoId;
              mBitmap = BitmapFactory.decodeFile(PhotoMgr.getThumbnailPath(photoId));
            }
        public Bitmap getBitmap()
            {return mBitmap;}
    }
}
