/*
 * Parcelable record of one image bucket: id, display name, photo list, total count and number of
 * selected photos. Both counters are kept at zero or above, and selected is kept equal to
 * selectedCount > 0 by setSelectedCount and the add/sub methods. writeToParcel and readFormParcel
 * use the same field order, so a change to one must be made to the other.
 */
package com.lorrovik.alib.ui.photopicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Album implements Parcelable{

    /**
     * Sentinel id for the album holding every photo; ImageFetcher puts that album first and
     * compares showingAlbum's id against it.
     */
    public static final String ALL_ID = "ThomasWood_An_Album_Containing_All_Photos_ID";

    private int count;

    private String id;

    private String bucketName;

    private ArrayList<Photo> imageList;

    private boolean selected;

    private int selectedCount;

    /**
     * Android rebuilds parcelled Album objects and arrays through this field.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public Album() {
        this.count = 0;
        this.id = "";
        this.bucketName = "";
        this.imageList = new ArrayList<>();
        this.selected = false;
        this.selectedCount = 0;
    }

    public Album(Parcel in){
        readFormParcel(in);
    }

    /**
     * Copies counters, name, id and flag, but starts with a new empty image list, so no photos are
     * carried over.
     */
    public Album(Album album) {
        this.count = album.count;
        this.id = album.id;
        this.bucketName = album.bucketName;
        this.imageList = new ArrayList<>();
        this.selected = album.selected;
        this.selectedCount = album.selectedCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // Negative values are clamped, e.g. -3 becomes 0.
        this.count = count < 0 ? 0 : count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public ArrayList<Photo> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<Photo> imageList) {
        this.imageList = imageList;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        // Also updates the flag: setSelectedCount(2) makes selected true, setSelectedCount(-1)
        // stores 0 and makes it false.
        this.selectedCount = selectedCount < 0 ? 0 : selectedCount;
        this.selected = this.selectedCount > 0;
    }

    public void addCount() {
        count++;
    }

    public void subCount() {
        if(count > 0) {
            count--;
        }
    }

    public void addSelectedCount() {
        // Pre-increment: from 0 the count becomes 1 and selected turns true.
        selected = ++selectedCount > 0;
    }

    public void subSelectedCount() {
        // At 0 the count stays 0, and the flag is recomputed anyway, so it is false afterwards.
        if(selectedCount > 0) {
            selectedCount--;
        }
        selected = selectedCount > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(count);
        parcel.writeString(id);
        parcel.writeString(bucketName);
        // readFormParcel must read these back in exactly this order.
        parcel.writeList(imageList);
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeInt(selectedCount);
    }

    private void readFormParcel(Parcel parcel) {
        this.count = parcel.readInt();
        this.id = parcel.readString();
        this.bucketName = parcel.readString();
        // Photo's class loader lets the list's elements be rebuilt from the parcel.
        this.imageList = parcel.readArrayList(Photo.class.getClassLoader());
        this.selected = parcel.readByte() != 0;
        this.selectedCount = parcel.readInt();
    }
}
