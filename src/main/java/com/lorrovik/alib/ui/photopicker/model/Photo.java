/*
 * A Parcelable holder of one photo's ids, source path and selected flag, so lists of photos can
 * travel between screens in intent extras. writeToParcel and the Parcel constructor must keep the
 * same field order, or the fields read back into the wrong places.
 */
package com.lorrovik.alib.ui.photopicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One MediaStore image (or the camera's new photo); travels in the "album_photo_paths" extra.
 */
public class Photo implements Parcelable {

    private String photoId;

    private String albumId;

    private String sourcePath;

    private boolean selected;

    /**
     * Required by Parcelable to rebuild photos and arrays of them from a parcel.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * Empty constructor for building a photo through its setters.
     */
    public Photo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: photoId, albumId, sourcePath, then the
     * flag.
     */
    public Photo(Parcel in) {
        photoId = in.readString();
        albumId = in.readString();
        sourcePath = in.readString();
        // The flag travels as a byte, where any non-zero value reads back as true.
        selected = in.readByte() != 0;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(photoId);
        parcel.writeString(albumId);
        parcel.writeString(sourcePath);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
