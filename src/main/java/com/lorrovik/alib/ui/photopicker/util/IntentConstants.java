/*
 * Request codes, result codes and extra keys shared by PhotoPicker, its dialog, ImageFetcher and
 * the album activities; handleResult tells the TAKE_PHOTO and CHOOSE_IMG results apart by these
 * values.
 */
package com.lorrovik.alib.ui.photopicker.util;

public class IntentConstants {
    public static final int TAKE_PHOTO = 31619;
    public static final int CHOOSE_IMG = 32629;
    public static final int CHOOSE_PHOTO_DONE = 33639;
    public static final int CANCEL = 34649;

    public static final String AVAILABLE_SIZE = "available_size";
    public static final String TAKE_PHOTO_PATH = "take_photo_path";

    public static final String ALBUM_POSITION = "album_position";
    public static final String ALBUM_PHOTO_PATHS = "album_photo_paths";
}
