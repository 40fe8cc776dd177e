/*
 * Drives the photo picker end to end under Robolectric. A host activity shows the picker dialog,
 * the dialog starts the album screen for a result, and that screen starts the photo grid for its
 * first album. Each finished screen's result is then handed back up the chain by hand until the
 * host's onActivityResult reaches PhotoPicker.handleResult and the shared callback. A provider
 * holding three images makes the album and grid counts known in advance. Results must be returned
 * in order, grid to albums and then albums to host, before anything is delivered, and the camera
 * path is checked through its capture intent and the file provider.
 */
package com.lorrovik.alib.ui.photopicker.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovik.alib.R;
import com.lorrovik.alib.ui.photopicker.activity.AlbumsActivity;
import com.lorrovik.alib.ui.photopicker.activity.PhotosActivity;
import com.lorrovik.alib.ui.photopicker.interfaces.PhotoPickerCallback;
import com.lorrovik.alib.ui.photopicker.model.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** A caller of the picker: it hands its results on, as PhotoPicker asks. */
    public static class Host extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Without this call the picker never hears the album screen's or the camera's result,
            // so nothing would reach the callback.
            PhotoPicker.handleResult(requestCode, resultCode, data);
        }
    }

    /** The system's media provider, which Robolectric lacks: rows kept as inserted. */
    public static class Media extends ContentProvider {
        /**
         * Rows in insertion order; a row's position plus one is its _ID, and nothing is ever
         * removed.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // IDs start at 1: the third insert gets _ID 3 and the returned URI ends in /3,
            // matching the list size after the add.
            row.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * Ignores selection, arguments and sort order and returns every row in insertion order, so
         * any newest-first order the picker shows is its own doing. The projection must be
         * non-null, since its length sizes each row; a column a row lacks comes back null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only insert and query are exercised; the rest report nothing done.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private Host host;
    /**
     * Kept so a test can recreate the album screen through the same controller.
     */
    private ActivityController<AlbumsActivity> albumsScreen;
    private final List<Photo> delivered = new ArrayList<>();
    private int deliveries;
    /**
     * Counts calls apart from photos, so a test can tell one delivery of two photos from two
     * deliveries, and a cancel from an empty pick.
     */
    private final PhotoPickerCallback callback = new PhotoPickerCallback() {
        @Override public void onPickerOver(List<Photo> photos) {
            deliveries++;
            delivered.addAll(photos);
        }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Registered under the media authority so the resolver's calls on EXTERNAL_CONTENT_URI
        // reach it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // inserted oldest first: the picker lists newest first
        String[][] images = {{"1", "Camera", "/sdcard/DCIM/a.jpg"}, {"2", "Shots", "/sdcard/Shots/b.jpg"},
                {"1", "Camera", "/sdcard/DCIM/c.jpg"}};
        // Gives _IDs 1 (a, bucket 1), 2 (b, bucket 2) and 3 (c, bucket 1): two buckets, so the
        // album list has three entries with the all-photos one, and the all-photos grid shows c,
        // b, a.
        for (String[] image : images) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.BUCKET_ID, image[0]);
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, image[1]);
            values.put(MediaStore.Images.Media.DATA, image[2]);
            host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private View dialogButton(int id) {
        // Runs the pending fragment transaction from show; before this the tag lookup finds
        // nothing and getView would fail.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag("PhotoPickerDialog");
        return dialog.getView().findViewById(id);
    }

    /** Opens the picker's albums from the dialog; the album screen opens the first album itself. */
    private AlbumsActivity openAlbums(int size) {
        PhotoPicker.get().size(size).callback(callback).show(host);
        dialogButton(R.id.check_photo_bt).performClick();
        // The dialog starts the album screen for a result; its intent is reused so the later
        // result matches that request.
        Intent albums = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AlbumsActivity.class.getName(), albums.getComponent().getClassName());
        // setup runs create through resume, and during it the album screen starts the photo grid
        // for its first album.
        albumsScreen = Robolectric.buildActivity(AlbumsActivity.class, albums).setup();
        return albumsScreen.get();
    }

    private PhotosActivity openFirstAlbum(AlbumsActivity albums) {
        Intent photos = shadowOf(albums).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PhotosActivity.class, photos).setup().get();
    }

    private static void pick(PhotosActivity photos, int position) {
        GridView grid = photos.findViewById(R.id.gridview);
        // A fresh cell (no convertView) is bound to that position, so clicking its check button
        // goes through the adapter's own toggle logic without the grid being laid out.
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.check_rb).performClick();
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        ShadowActivity finished = shadowOf(from);
        // A result exists only once the screen has finished, so a screen that stays open fails
        // here.
        assertTrue(from.isFinishing());
        // Passing the finished screen's starting intent lets the shadow match it to the original
        // startActivityForResult request code.
        shadowOf(to).receiveResult(from.getIntent(), finished.getResultCode(), finished.getResultIntent());
    }

    @Test
    public void picksUpToTheSizeAndReturnsThemToTheCallback() {
        AlbumsActivity albums = openAlbums(2);
        ListView albumList = albums.findViewById(R.id.listview);
        assertEquals(3, albumList.getAdapter().getCount()); // all photos, Camera, Shots

        PhotosActivity photos = openFirstAlbum(albums);
        assertEquals("所有照片", ((TextView) photos.findViewById(R.id.title_name_tv)).getText().toString());
        GridView grid = photos.findViewById(R.id.gridview);
        // All three images, since the first album holds every photo.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 is c and 2 is a, newest first; the order of picking, not grid order, is the
        // order of delivery.
        pick(photos, 0);
        pick(photos, 2);
        pick(photos, 1); // the third of two is refused
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        TextView finish = photos.findViewById(R.id.finish_tv);
        // The label shows the picked count over the size: 2 of 2 here.
        assertEquals("完成(2/2)", finish.getText().toString());

        finish.performClick();
        returnResult(photos, albums);
        // Only this second hand-off reaches the host and so the callback; until then deliveries
        // stays 0.
        returnResult(albums, host);
        assertEquals(1, deliveries);
        assertEquals(2, delivered.size());
        // c first and a second, the order they were picked; a lies in bucket 1, hence its album
        // ID.
        assertEquals("/sdcard/DCIM/c.jpg", delivered.get(0).getSourcePath());
        assertEquals("/sdcard/DCIM/a.jpg", delivered.get(1).getSourcePath());
        assertEquals("1", delivered.get(1).getAlbumId());
    }

    @Test
    public void sizeOneReplacesThePickAndCancelDeliversNothing() {
        AlbumsActivity albums = openAlbums(1);
        PhotosActivity photos = openFirstAlbum(albums);
        pick(photos, 0);
        pick(photos, 1);
        GridView grid = photos.findViewById(R.id.gridview);
        // Adapter items are the Photo objects whose selected flag the check buttons toggle.
        Photo first = (Photo) grid.getAdapter().getItem(0);
        Photo second = (Photo) grid.getAdapter().getItem(1);
        // With a size of 1 a second pick moves the selection instead of being refused as in the
        // size-2 test.
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
        // At size 1 the label drops the count.
        assertEquals("完成", ((TextView) photos.findViewById(R.id.finish_tv)).getText().toString());

        photos.backToAlbum(null); // back to the album list keeps it open
        returnResult(photos, albums);
        assertFalse(albums.isFinishing());

        // Cancelling finishes the album screen with a result the picker doesn't deliver, so the
        // callback never runs.
        albums.cancelFinish(null);
        returnResult(albums, host);
        assertEquals(0, deliveries);
    }

    @Test
    public void recreatingTheAlbumListKeepsThePickAndOpensNothing() {
        pick(openFirstAlbum(openAlbums(2)), 0);
        AlbumsActivity recreated = albumsScreen.recreate().get(); // a rotation, say
        // The first album's start was already taken by openFirstAlbum, so any intent here would be
        // a second start caused by recreation.
        assertNull(shadowOf(recreated).getNextStartedActivityForResult());
        // 1 of 2 shows the pick made before recreation survived it.
        assertEquals("完成(1/2)", ((TextView) recreated.findViewById(R.id.finish_tv)).getText().toString());
    }

    @Test
    public void cameraWritesThroughTheFileProviderAndHandsThePhotoOver() throws Exception {
        PhotoPicker.get().callback(callback).show(host);
        dialogButton(R.id.take_photo_bt).performClick();
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is told where to write by a content URI from the picker's file provider
        // rather than a file path, with write permission granted on the intent.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.valdevio.htjq.photopicker.util.PhotoFileProvider", output.getAuthority());
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // RESULT_OK with null data, as a camera given EXTRA_OUTPUT returns; the picker delivers
        // the file it chose itself, which is one photo.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(1, delivered.size());
        File photo = new File(delivered.get(0).getSourcePath());
        // Canonical paths on both sides, so links or relative parts in the storage path don't
        // break the comparison.
        assertEquals(Environment.getExternalStorageDirectory().getCanonicalPath() + "/htjq_wt/images",
                photo.getParentFile().getCanonicalPath());

        // the provider serves that very file at the address the camera was given
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // A null projection asks the provider for its default columns; name and size come from the
        // file on disk.
        Cursor served = host.getContentResolver().query(output, null, null, null, null);
        assertTrue(served.moveToFirst());
        assertEquals(photo.getName(), served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // 3 is the byte count just written, showing the URI maps to that same file.
        assertEquals(3, served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        // The dialog closes after a delay; a second of looper time is enough for it to be removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(host.getFragmentManager().findFragmentByTag("PhotoPickerDialog"));
    }
}
