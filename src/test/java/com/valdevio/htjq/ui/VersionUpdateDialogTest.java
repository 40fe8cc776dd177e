/*
 * Tests VersionUpdateDialog.check against a LocalServer, where offer serves the version-check
 * reply. A higher version makes check add a dialog tagged "VersionUpdateDialog". That dialog's
 * update button downloads the offered APK into external storage and starts an install through the
 * APK FileProvider. Setup points the networking library's static OkHttp client at the local
 * server, and FileProvider's cached roots are cleared before and after each test because each test
 * gets another storage directory. The tests cover a failed download, a recreated host, an
 * up-to-date answer and how check fits into LauncherActivity's start.
 */
package com.valdevio.htjq.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrovik.alib.networks.commons.NetWork;
import com.valdevio.htjq.R;
import com.valdevio.htjq.okhttp.LocalServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDialogTest {
    private LocalServer server;
    private Activity host;

    @Before
    public void pointTheLibraryClientAtTheLocalServer() throws Exception {
        Page.forgetFileProviderRoots();
        server = new LocalServer();
        // NetWork keeps its OkHttpClient in a static field. Replacing it by reflection sends every
        // library request in this process to the local server until the field is set again.
        Field client = NetWork.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        client.set(null, LocalServer.toLocal(server.server.getPort()));
        // A fresh plain host activity for each test; the recreate test builds its own.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void forgetRoots() throws Exception {
        Page.forgetFileProviderRoots();
    }

    private void offer(String version, String url) {
        // The reply shape the check reads is code "0" plus data holding a version and a download
        // url. For example, offer("2", u) serves {"code":"0","data":{"version":"2","url":"u"}}.
        server.answer("modules/version/getVersion",
                "{\"code\":\"0\",\"data\":{\"version\":\"" + version + "\",\"url\":\"" + url + "\"}}");
    }

    private View dialogView() {
        // The dialog is added only after the check's reply arrives, so this waits up to 10 s
        // before looking the fragment up again.
        Page.until(() -> host.getFragmentManager().findFragmentByTag("VersionUpdateDialog") != null, ShadowLooper::idleMainLooper);
        return ((VersionUpdateDialog) host.getFragmentManager().findFragmentByTag("VersionUpdateDialog")).getView();
    }

    @Test
    public void aHigherVersionDownloadsShowingProgressThenInstallsThroughTheApkProvider() throws Exception {
        // 20000 bytes of 'x', so the file read back can be compared byte for byte.
        byte[] apk = new byte[20000];
        Arrays.fill(apk, (byte) 'x');
        server.answer("/files/htjq-2.apk", new MockResponse().setBody(new Buffer().write(apk)));
        offer("2", server.url("/files/htjq-2.apk"));
        VersionUpdateDialog.check(host);
        View dialog = dialogView();
        assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.update_version_tv)).getText().toString());

        dialog.findViewById(R.id.update_nor_tv).performClick();
        // Checked straight after the click, before any looper task runs, so the progress row must
        // already be visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_progress_ll).getVisibility());
        assertTrue(Page.until(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null,
                ShadowLooper::idleMainLooper));
        Intent install = shadowOf(host.getApplication()).getNextStartedActivity();
        // peek leaves the intent in the queue, so the get below takes the same one.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI holds the provider authority, then the "external" root name, then the path under
        // external storage, which matches the file read below.
        assertEquals("content://com.valdevio.htjq.utils.download.APKFileProvider/external/htjq_wt/update/htjq-2.apk",
                install.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "htjq_wt/update/htjq-2.apk").toPath()));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.update_progress_tv)).getText().toString());
        // Once the download completes, the progress row hides and the finished row shows, while
        // the text stays at 100%.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_progress_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_over_ll).getVisibility());
    }

    @Test
    public void aRecreatedDialogStillUpdatesAndTheGoneOnesLateCallbacksDoNotCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions thrown on any thread go into crashes, so a late callback into the destroyed
        // dialog shows up in the final assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Throttled to 4096 bytes per 100 ms, so the 20000 bytes arrive in five chunks over about
        // 500 ms. The first download is therefore still running when the host is recreated.
        server.answer("/files/htjq-2.apk", new MockResponse().setBody(new Buffer().write(new byte[20000])).throttleBody(4096, 100, TimeUnit.MILLISECONDS));
        offer("2", server.url("/files/htjq-2.apk"));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        host = controller.get();
        VersionUpdateDialog.check(host);
        dialogView().findViewById(R.id.update_nor_tv).performClick();
        // recreate destroys the first host and its dialog while their download goes on; dialogView
        // then finds the restored dialog in the new host.
        host = controller.recreate().get();
        dialogView().findViewById(R.id.update_nor_tv).performClick();
        assertTrue(Page.until(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null, ShadowLooper::idleMainLooper));
        // Reset before asserting, so the handler does not carry over into later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void aFailingDownloadShowsRetryAndTheToast() {
        server.answer("/files/gone.apk", new MockResponse().setResponseCode(404));
        offer("2", server.url("/files/gone.apk"));
        VersionUpdateDialog.check(host);
        View dialog = dialogView();
        dialog.findViewById(R.id.update_nor_tv).performClick();
        assertTrue(Page.until(() -> dialog.findViewById(R.id.update_retry_ll).getVisibility() == View.VISIBLE,
                ShadowLooper::idleMainLooper));
        assertEquals("下载更新失败，已自动取消下载", ShadowToast.getTextOfLatestToast());
        // A failed download starts no install.
        assertNull(shadowOf(host.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSameVersionOrAFailedCheckIsUpToDateAndTheLauncherGoesOn() {
        offer("1", server.url("/files/htjq-1.apk"));
        VersionUpdateDialog.check(host);
        assertTrue(Page.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), ShadowLooper::idleMainLooper));
        // When the installed version is already current, only the toast appears and no dialog is
        // added.
        assertNull(host.getFragmentManager().findFragmentByTag("VersionUpdateDialog"));

        // Clears the toast from the first check, so the wait below sees only the toast from the
        // failing one.
        ShadowToast.reset();
        // A server error on the version check is handled the same way as an answer with the same
        // version.
        server.answer("modules/version/getVersion", new MockResponse().setResponseCode(500));
        VersionUpdateDialog.check(host);
        assertTrue(Page.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), ShadowLooper::idleMainLooper));

        // the launcher's timer and config are done, its permissions unanswered: the check is the third step
        offer("1", server.url("/files/htjq-1.apk"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waits for the launcher's config file and then its timer.
        Page.until(() -> new File(Environment.getExternalStorageDirectory(), "htjq_wt/config.txt").exists(), ShadowLooper::idleMainLooper);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        VersionUpdateDialog.check(launcher);
        // The launcher finishes after the up-to-date check, even with its permissions still
        // unanswered.
        assertTrue(Page.until(launcher::isFinishing, ShadowLooper::idleMainLooper));
        // answered, so that no request stays pending in the process-wide PermissionUtil
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }
}
