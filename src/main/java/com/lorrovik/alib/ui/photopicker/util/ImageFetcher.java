/*
 * Process-wide store for album browsing: it queries MediaStore for external images, groups them
 * into albums behind a leading album holding every photo, and tracks the ordered selection against
 * a limit. init replaces the instance and loads; refresh reloads into the existing one; get falls
 * back to an empty instance (logging an error) when neither was called; destroy nulls all state.
 * albumClick records the showing album and opens PhotosActivity, and photoClick toggles selection
 * while keeping each album's selected counter and the all-photos counter in step. Each Photo
 * object sits in both the all-photos list and its own bucket's list, so a selection flag set in
 * one view shows in the other.
 */
package com.lorrovik.alib.ui.photopicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.lorrovik.alib.ui.photopicker.activity.PhotosActivity;
import com.lorrovik.alib.ui.photopicker.model.Album;
import com.lorrovik.alib.ui.photopicker.model.Photo;
import com.lorrovik.alib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageFetcher {

    private static ImageFetcher instance;

    /**
     * After a load that found images, index 0 is the all-photos album and the rest are buckets in
     * the order their first photo was met.
     */
    private ArrayList<Album> albumList = new ArrayList<>();
    /**
     * Keeps selection order; getPhotoInSelectedListPosition reports places in it.
     */
    private LinkedList<Photo> selectedPhotos = new LinkedList<>();

    /**
     * Album whose photos are on screen; it starts as a blank Album until a load or albumClick
     * replaces it.
     */
    private Album showingAlbum;

    public int availableSize = 1;

    private ImageFetcher() {
        showingAlbum = new Album();
    }

    private ImageFetcher(int availableSize) {
        this.availableSize = availableSize;
        showingAlbum = new Album();
    }

    /**
     * Replaces any earlier instance, losing its selection, and runs the MediaStore query at once
     * on the calling thread.
     */
    public static void init(Context context, int availableSize) {
        instance = new ImageFetcher(availableSize);
        instance.buildAlbumList(context);
    }

    /**
     * Keeps the existing instance's limit and selection list; showingAlbum becomes the new
     * all-photos album when any image is found.
     */
    public static void refresh(Context context) {
        if(instance == null) {
            instance = new ImageFetcher(1);
        }
        instance.buildAlbumList(context);
    }

    /**
     * The fallback has limit 1 and an empty album list.
     */
    public static ImageFetcher get() {
        if(instance == null) {
            Log.e(ImageFetcher.class.getSimpleName(), "你还没有调用" + ImageFetcher.class.getName() + "的init方法进行初始化");
            instance = new ImageFetcher();
        }
        return instance;
    }

    /**
     * After this, get() builds a new empty instance; code still holding the old one sees null
     * lists.
     */
    public static void destroy() {
        if(instance != null) {
            instance.availableSize = 1;
            instance.albumList = null;
            instance.selectedPhotos = null;
            instance.showingAlbum = null;
            instance = null;
        }
    }

    public List<Album> getAlbumList() {
        return albumList;
    }

    public Album getShowingAlbum() {
        return showingAlbum;
    }

    /**
     * Returns a copy, so changes to the returned list do not alter the selection.
     */
    public ArrayList<Photo> getSelectedPhotos() {
        return new ArrayList<>(selectedPhotos);
    }

    /**
     * get position with Photo in selectedPhotos
     * @param photo get
     * @return position starting at 1, or 0 if the photo is not selected
     */
    public int getPhotoInSelectedListPosition(Photo photo) {
        // Checks the flag first, then matches by photo id so an equal photo in another object is
        // found; e.g. the third selected photo gives 3.
        if(!photo.isSelected())
            return 0;

        for (int i = 0; i < selectedPhotos.size(); i++) {
            if(selectedPhotos.get(i).getPhotoId().equals(photo.getPhotoId())) {
                return i + 1;
            }
        }
        return 0;
    }

    public int getAvailableSize() {
        return availableSize;
    }

    public int getSelectedNum(){
        return selectedPhotos.size();
    }

    public void albumClick(Activity activity, int position) {
        // An out-of-range position leaves showingAlbum unchanged but still starts PhotosActivity,
        // with request code 1.
        if(position >= 0 && position < albumList.size()) {
            showingAlbum = albumList.get(position);
        }
        Intent photosIntent = new Intent(activity, PhotosActivity.class);
        photosIntent.putExtra(IntentConstants.ALBUM_POSITION, position);
        activity.startActivityForResult(photosIntent, 1);
    }

    public void photoClick(Photo photo) {

        // photo is selected
        if(photo.isSelected()) {
            removeSelectedPhoto(photo);
        }
        // photo is not selected
        else {
            addSelectedPhoto(photo);
        }
    }

    public void addSelectedPhoto(Photo photo) {
        // With limit 1 a new pick replaces the old one: earlier photos are unflagged and their
        // albums' counters reset to 0, since at most one photo was selected.
        if(availableSize == 1) {
            for (Photo selectedPhoto: selectedPhotos) {
                // deselected
                selectedPhoto.setSelected(false);

                // update selected counter
                for (Album album: albumList) {
                    if(album.getId().equals(selectedPhoto.getAlbumId())) {
                        album.setSelectedCount(0);
                    }
                }
            }
            selectedPhotos.clear();
        }
        else {
            // E.g. with limit 9 and 9 selected, only the toast is shown and nothing changes.
            if(selectedPhotos.size() >= availableSize) {
                ToastUtils.show("最多选择" + availableSize + "张图片");
                return ;
            }
        }

        // selected
        photo.setSelected(true);
        selectedPhotos.add(photo);

        // update selected counter
        if(showingAlbum.getId().equals(Album.ALL_ID)) {
            for (Album album: albumList) {
                if(album.getId().equals(photo.getAlbumId())) {
                    album.addSelectedCount();
                }
            }
        }
        else {
            showingAlbum.addSelectedCount();
        }

        // update AllAlbum selected counter
        albumList.get(0).setSelectedCount(selectedPhotos.size());
    }

    public void removeSelectedPhoto(Photo photo) {
        // deselected
        photo.setSelected(false);
        selectedPhotos.remove(photo);

        // update selected counter
        if(showingAlbum.getId().equals(Album.ALL_ID)) {
            for (Album album: albumList) {
                if(album.getId().equals(photo.getAlbumId())) {
                    album.subSelectedCount();
                }
            }
        }
        else {
            showingAlbum.subSelectedCount();
        }

        // update AllAlbum selected counter
        albumList.get(0).setSelectedCount(selectedPhotos.size());
    }

    /**
     * Rebuilds every album and Photo object on each call; rows are read from the last one
     * backward.
     */
    private void buildAlbumList(Context context) {

        // init album list
        if (albumList == null) {
            albumList = new ArrayList<>();
        }
        albumList.clear();

        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();

            // load photo data
            String[] projection = { MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    null);

            // A null or empty cursor leaves albumList empty and showingAlbum unchanged.
            if (cursor != null && cursor.moveToLast()) {


                int photoIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int sourcePathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int albumNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int albumIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

                // init first Album
                Album firstAlbum = new Album();
                firstAlbum.setId(Album.ALL_ID);
                firstAlbum.setBucketName("所有照片");
                showingAlbum = firstAlbum;
                albumList.add(firstAlbum);

                // query the image info, newest first
                while (true) {
                    String imageId = cursor.getString(photoIdColumn);
                    String sourcePath = cursor.getString(sourcePathColumn);

                    String albumName = cursor.getString(albumNameColumn);
                    String albumId = cursor.getString(albumIdColumn);
                    Album album = null;
                    // Finds the row's bucket by id, creating it on its first photo.
                    for (Album tempAlbum:albumList) {
                        if (tempAlbum.getId().equals(albumId))
                        {
                            album = tempAlbum;
                            break;
                        }
                    }
                    if (album == null) {
                        album = new Album();
                        album.setId(albumId);
                        album.setBucketName(albumName);
                        albumList.add(album);
                    }
                    // Each image is counted twice: once for the all-photos album and once for its
                    // bucket.
                    firstAlbum.addCount();

                    album.addCount();
                    Photo photo = new Photo();
                    photo.setAlbumId(albumId);
                    photo.setPhotoId(imageId);
                    photo.setSourcePath(sourcePath);

                    // The same Photo object goes into both lists, so they share its selection
                    // flag.
                    firstAlbum.getImageList().add(photo);
                    album.getImageList().add(photo);

                    // The loop ends after the first row has been read.
                    if(!cursor.moveToPrevious()) {
                        break;
                    }
                }
            }

            long end = System.currentTimeMillis();

            Log.d(ImageFetcher.class.getName(), "use time: " + (end - start) + " ms");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
