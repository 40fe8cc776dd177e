/*
 * One callback receiving the list of Photo objects from a finished pick.
 */
package com.lorrovik.alib.ui.photopicker.interfaces;

import com.lorrovik.alib.ui.photopicker.model.Photo;

import java.util.List;

/**
 * Receives the photos of a finished pick, from the album screens or from the camera.
 */
public interface PhotoPickerCallback {
    void onPickerOver(List<Photo> photos);
}
