/*
 * Extension given to saved photo files.
 */
package com.obbemex.expenseiq.storage;

public class FileSettings {

    //Photo
    public static String PHOTO_EXTENSION = ".jpg";

}
