/*
 * Folder names, file extensions and MIME types shared by the storage code.
 */
package com.obbemex.expenseiq.storage;

public class FolderSettings {

    //Path

    public static String PATH_MAIN_FOLDER = "ExpenseIQ";
    public static String PATH_BACKUP_FOLDER = "backup";
    /**
     * These fields are not final, and the derived values are computed once when the class loads,
     * so changing PATH_MAIN_FOLDER later does not update PATH_EXTERNAL_ROOT.
     */
    public static String PATH_EXTERNAL_ROOT = PATH_MAIN_FOLDER;

    public static String PATH_PHOTOS = "photos/";
    /**
     * The names ending in _SS are single folder names used one level at a time under a document
     * tree. PATH_PHOTOS and PATH_THUMBNAILS are slash-terminated relative paths, so
     * PATH_THUMBNAILS is "photos/thumbnails/".
     */
    public static String PATH_PHOTOS_SS = "photos";
    public static String PATH_THUMBNAILS_SS = "thumbnails";
    public static String PATH_THUMBNAILS = PATH_PHOTOS + "thumbnails/";

    public static String PATH_CSV_INPUT = "csv_input";
    public static String PATH_CSV_OUTPUT = "csv_output";

    public static String PATH_QIF_INPUT = "qif_input";
    public static String PATH_QIF_OUTPUT = "qif_output";

    public static String PATH_ARCHIVE = "archive";

    /**
     * Resolves to "photos/temp.jpg".
     */
    public static String PATH_TEMP_PHOTO_FILE = PATH_PHOTOS + "temp.jpg";
    public static String JPG_EXTENSION = ".jpg";

    //Format
    public static String ARC_EXTENSION = ".arc";
    public static String CSV_EXTENSION = ".csv";
    public static String QIF_EXTENSION = ".qif";
    public static String BAK_EXTENSION = ".bak";
    public static String META_EXTENSION = ".meta";

    //MIME
    public static String MIME_BINARY = "application/octet-stream";
    public static String MIME_CSV = "text/comma-separated-values";
    public static String MIME_JPEG = "image/jpeg";
}
