/*
 * Exercises the download helpers against a local MockWebServer and Robolectric's shadows.
 * customDownload is driven through download, which hands it a Recorder listener and waits on the
 * Recorder's latch for the final onOver. managerDownload is checked by reading the enqueued
 * request back from the shadow DownloadManager. FileOpen is checked through the intents the
 * activity started. Every file lives under the update directory in Robolectric's external storage.
 */
package com.lorrovik.alib.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilTest {
    private final File dir = new File(Environment.getExternalStorageDirectory(), "htjq_wt/update");

    /**
     * Keeps the last progress and the file from onOver. The -1 and "unset" markers identify
     * callbacks that never ran and keep them apart from a real null result.
     */
    private static class Recorder extends DownLoadListener {
        final CountDownLatch over = new CountDownLatch(1);
        int progress = -1;
        File file = new File("unset");

        @Override
        public void onProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public void onOver(File file) {
            this.file = file;
            // Counting down last lets the waiting test thread see the progress and file written
            // before it.
            over.countDown();
        }
    }

    private Recorder download(MockWebServer server, String path) throws Exception {
        Recorder recorder = new Recorder();
        DownLoadUtil.customDownload(server.url(path).toString(), dir.getPath(), "logo", recorder);
        // The await result is ignored. On a 20-second timeout the returned recorder still holds
        // its markers, and the assertions then reject them.
        recorder.over.await(20, TimeUnit.SECONDS);
        return recorder;
    }

    @Test
    public void customDownloadSavesTheServedBytesUnderTheSuffixTheyTell() throws Exception {
        byte[] png = new byte[20000];
        // Only the base name "logo" is passed, so these first eight bytes of the 20000-byte body
        // are what the expected .png suffix has to come from. The remaining bytes are zeros.
        System.arraycopy(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, png, 0, 8);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
            // MockWebServer serves queued responses in order whatever the path, so the second
            // download, to /missing, always gets the 404.
            server.enqueue(new MockResponse().setResponseCode(404));
            // Port 0 binds any free loopback port, and server.url supplies it later.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

            Recorder done = download(server, "/logo");
            // Progress must have reached 100 before onOver. The saved name is the given base plus
            // the detected suffix.
            assertEquals(100, done.progress);
            assertEquals(new File(dir, "logo.png"), done.file);
            assertArrayEquals(png, Files.readAllBytes(done.file.toPath()));

            // A failed download must still end with onOver, which passes null as the file.
            assertNull(download(server, "/missing").file);
        }
    }

    @Test
    public void managerDownloadEnqueuesTheRequest() {
        Context context = Robolectric.setupActivity(Activity.class);
        // The arguments are a title, an empty description, the source URL, a directory and a file
        // name. The returned id is the key used to look the request up in the shadow manager.
        long id = DownLoadUtil.managerDownload(context, "更新", "", "http://127.0.0.1/htjq.apk", dir.getPath(), "htjq.apk");

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals(Uri.parse("http://127.0.0.1/htjq.apk"), request.getUri());
        assertEquals(Uri.fromFile(new File(dir, "htjq.apk")), request.getDestination());
        // The empty description argument is expected to give way to this fixed text.
        assertEquals("下载", request.getDescription());
    }

    @Test
    public void fileOpenStartsTheViewerWithTheFilesType() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The upper-case .PNG extension must still map to image/png, so the suffix is matched
        // without regard to case.
        FileOpen.openFileByOtherApp(activity, new File(dir, "logo.PNG"));
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        // Masking with the flag checks only the read grant, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // a plain path is opened as that file
        FileOpen.openFileByOtherApp(activity, new File(dir, "v1.2/song.mp3").getPath());
        Intent song = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("audio/x-mpeg", song.getType());
        // The dot in the v1.2 directory does not change the type; only the file's own extension
        // counts. The content URI is the provider authority followed by the file's path under the
        // external storage root.
        assertEquals("content://com.valdevio.htjq.utils.download.APKFileProvider/external/htjq_wt/update/v1.2/song.mp3",
                song.getData().toString());

        // installAPK is handed a file that really exists, so the directory and an empty file are
        // created first.
        dir.mkdirs();
        File apk = new File(dir, "htjq.apk");
        apk.createNewFile();
        FileOpen.installAPK(activity, apk);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.valdevio.htjq.utils.download.APKFileProvider/external/htjq_wt/update/htjq.apk",
                install.getData().toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
