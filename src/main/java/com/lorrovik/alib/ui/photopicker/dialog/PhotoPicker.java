/*
 * Holds one lazily created picker that carries the selection limit and the caller's callback
 * across an activity round trip. show opens PhotoPickerDialog with the limit in its arguments, and
 * showPicker goes straight to AlbumsActivity. createNewPhotoFile remembers the camera's target
 * path in lastPhoto. The host activity must pass its onActivityResult arguments to the static
 * handleResult, which hands the photos to the callback and then drops the instance, so get() must
 * be called again, and callback and size set again, before each pick.
 */
package com.lorrovik.alib.ui.photopicker.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lorrovik.alib.base.C;
import com.lorrovik.alib.ui.photopicker.activity.AlbumsActivity;
import com.lorrovik.alib.ui.photopicker.interfaces.PhotoPickerCallback;
import com.lorrovik.alib.ui.photopicker.model.Photo;
import com.lorrovik.alib.ui.photopicker.util.IntentConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {

    /**
     * Shared by the fluent calls, by PhotoPickerDialog and by the static handleResult, which sets
     * it back to null after each result.
     */
    private static PhotoPicker instance;

    /**
     * Set by createNewPhotoFile; for TAKE_PHOTO, handleResult reports this path and reads no photo
     * list from the result intent.
     */
    private Photo lastPhoto;
    private int availableSize = 1;
    private PhotoPickerCallback photoPickerCallback;

    private PhotoPicker(){ }

    /**
     * Not synchronized. After handleResult clears the instance, this creates a fresh one with size
     * 1 and no callback.
     */
    public static PhotoPicker get() {
        if(instance == null){
            instance = new PhotoPicker();
        }
        return instance;
    }

    public PhotoPicker callback(PhotoPickerCallback photoPickerCallback) {
        this.photoPickerCallback = photoPickerCallback;
        return this;
    }

    /**
     * set PhotoPicker available size
     * @param availableSize must bigger than zero
     * @return PhotoPicker
     */
    public PhotoPicker size(int availableSize){
        // Stored unchecked; with 0, show attaches no arguments to the dialog.
        this.availableSize = availableSize;
        return this;
    }

    public void show(Activity activity) {
        PhotoPickerDialog dialog = new PhotoPickerDialog();
        // For size 0 the dialog gets no arguments, so its startAlbum sends no AVAILABLE_SIZE extra
        // at all.
        if(this.availableSize != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(IntentConstants.AVAILABLE_SIZE, availableSize);
            dialog.setArguments(bundle);
        }
        dialog.show(activity.getFragmentManager(), "PhotoPickerDialog");
    }

    public void showPicker(Activity activity) {
        Intent intent = new Intent(activity, AlbumsActivity.class);

        intent.putExtra(IntentConstants.AVAILABLE_SIZE, this.availableSize);
        // The CHOOSE_IMG request code is what routes the result to the album branch of
        // handleResult.
        activity.startActivityForResult(intent, IntentConstants.CHOOSE_IMG);
    }

    /**
     * Called by PhotoPickerDialog.startCamera. The name comes from the current time in
     * milliseconds, giving a path like <external storage><C.app.file_path_img>/<millis>.jpg; an
     * existing file with that name is deleted so the camera writes a new one.
     */
    File createNewPhotoFile() {
        // init file path
        File photoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path_img);
        //如果不存在就创建文件夹
        if(!photoDir.exists()){
            photoDir.mkdirs();
        }
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path_img + "/" + System.currentTimeMillis() + ".jpg";
        File photo = new File(fileName);
        if(photo.exists()) {
            photo.delete();
        }

        // remember the photo that the camera will write
        lastPhoto = new Photo();
        lastPhoto.setSourcePath(photo.getAbsolutePath());

        return photo;
    }

    /**
     * Static so the host activity can forward results without holding the picker. TAKE_PHOTO
     * delivers only on RESULT_OK with a remembered lastPhoto; CHOOSE_IMG delivers only on
     * CHOOSE_PHOTO_DONE with a non-empty list. With any other result code, data is never read, so
     * the dialog can pass null when cancelling.
     */
    public static void handleResult(int requestCode, int resultCode, Intent data) {
        if(instance == null)
            return ;

        // process result
        switch (requestCode) {
            case IntentConstants.TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    List<Photo> photoList = new ArrayList<>();
                    Photo photo = instance.lastPhoto;
                    if(photo != null) {
                        photoList.add(photo);
                        if(instance.photoPickerCallback != null) {
                            instance.photoPickerCallback.onPickerOver(photoList);
                        }
                    }
                }
                break;
            case IntentConstants.CHOOSE_IMG:
                if(resultCode == IntentConstants.CHOOSE_PHOTO_DONE) {
                    List<Photo> photoList = data.getParcelableArrayListExtra(IntentConstants.ALBUM_PHOTO_PATHS);
                    if(instance.photoPickerCallback != null) {
                        if(photoList != null && photoList.size() > 0) {
                            instance.photoPickerCallback.onPickerOver(photoList);
                        }
                    }
                }
                break;
        }

        // Runs for every request code, even ones not matched above, so any forwarded result ends
        // the current pick once an instance exists.
        instance.lastPhoto = null;
        instance.photoPickerCallback = null;
        instance = null;
    }

}
