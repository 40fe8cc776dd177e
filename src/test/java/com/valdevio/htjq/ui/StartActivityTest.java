/*
 * Tests the app's start chain. StartActivity finishes at once and opens LauncherActivity, which
 * shows the version, asks for dangerous permissions and writes a config file to external storage.
 * The launcher opens MainActivity only after its timer has run and the permissions are answered,
 * using a debug address when the config's first line holds one. opened and next read the started
 * intents while skipping those with no component, and timer advances the main looper's clock.
 */
package com.valdevio.htjq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.valdevio.htjq.R;
import com.valdevio.htjq.base.Constnce;
import com.valdevio.htjq.okhttp.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The next screen of the app that this one opened (the system's permission dialog aside). */
    private static Intent opened(Activity screen) {
        Intent intent;
        // Intents with no component, such as the permission request's, are dropped. The loop ends
        // at the first intent naming an activity, or at null when none are left.
        do intent = shadowOf(screen).getNextStartedActivity(); while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static Intent next(Activity screen) {
        Intent[] found = new Intent[1];
        // found is a one-element array so the lambda can keep the intent it took. Once found is
        // set, the condition short-circuits and takes no further intent off the queue.
        Page.until(() -> found[0] != null || (found[0] = opened(screen)) != null, ShadowLooper::idleMainLooper);
        return found[0];
    }

    private static void timer(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due; this is how the
        // launcher's timer is made to expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void launcherShowsTheVersionMakesTheConfigAsksAndOpensMainOnlyWhenAllIsDone() throws Exception {
        LocalServer server = new LocalServer();
        // Static state shared across the process; both are cleared so the first launch starts with
        // no debug address.
        Constnce.ip = null;
        MainActivity.debugUrl = null;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next(start)).setup().get();
        assertEquals("V 1.0", ((TextView) launcher.findViewById(R.id.app_version_TV)).getText().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        List<String> dangerous = Arrays.asList(asked.requestedPermissions);
        assertTrue(dangerous.toString(), dangerous.contains(Manifest.permission.CAMERA)
                && dangerous.contains(Manifest.permission.RECORD_AUDIO) && !dangerous.contains(Manifest.permission.INTERNET));
        File config = new File(Environment.getExternalStorageDirectory(), "htjq_wt/config.txt");
        assertTrue(Page.until(config::exists, ShadowLooper::idleMainLooper));
        // Lets the launcher's timer run out; with the permissions still unanswered, no screen may
        // open yet.
        timer(1500);
        assertNull(opened(launcher)); // the permissions are not answered yet
        // An all-zero result array means every permission is granted, since PERMISSION_GRANTED is
        // 0.
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[dangerous.size()]);
        int[] denied = new int[dangerous.size()];
        // -1 is PERMISSION_DENIED; this array is used for the second launch.
        Arrays.fill(denied, -1);
        assertEquals(MainActivity.class.getName(), next(launcher).getComponent().getClassName());
        assertNull(MainActivity.debugUrl);

        // a debug address on the config's first line, the permissions denied: main opens on it after the timer
        Files.write(config.toPath(), "http://127.0.0.1:9/debug/#/\n".getBytes());
        // Built without an intent; this launcher reads the config rewritten above.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        asked = shadowOf(launcher).getLastRequestedPermission();
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertEquals("有未允许的权限", ShadowToast.getTextOfLatestToast());
        // The debug address from the config's first line is stored in MainActivity.debugUrl before
        // main opens.
        assertTrue(Page.until(() -> MainActivity.debugUrl != null, ShadowLooper::idleMainLooper));
        assertNull(opened(launcher)); // the timer runs on
        timer(1500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(launcher)).setup().get();
        assertEquals("http://127.0.0.1:9/debug/#/", new Page(main).loaded());
        server.server.shutdown();
    }
}
