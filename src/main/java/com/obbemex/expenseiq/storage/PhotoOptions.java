/*
 * Builds the label lists for the photo action dialogs, in a fixed order that the caller can map
 * selected indexes against.
 */
package com.obbemex.expenseiq.storage;

import android.content.Context;

import com.obbemex.expenseiq.R;

public class PhotoOptions {

    /**
     * Always returns view then attach, whatever photoUri holds.
     */
    public static String[] getAttachPhotoOptions(Context context, String photoUri) {
        return new String[]{
                context.getString(R.string.view_photo),
                context.getString(R.string.attach_photo)};
    }

    public static String[] getPhotoOptions(Context context, String photoUri) {
        // Null, empty and "removed" all count as no photo and give only capture and attach; any
        // other value gives the five-entry list with view first.
        if(photoUri == null)
            return new String[] {context.getString(R.string.capture_a_new_photo),
                    context.getString(R.string.attach_photo)};

        if(photoUri.equals("") || photoUri.equals("removed"))
            return new String[] {context.getString(R.string.capture_a_new_photo),
                    context.getString(R.string.attach_photo)};
        else
            return new String[]{context.getString(R.string.view_photo),
                    context.getString(R.string.capture_a_new_photo),
                    context.getString(R.string.remove_photo),
                    context.getString(R.string.attach_photo),
                    context.getString(R.string.help)};
    }
}
