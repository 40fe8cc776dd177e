/*
 * Walks through the app's start-up one screen at a time, as a user would see it, against a
 * LocalServer that answers the network. It launches whatever activity the launch intent names and
 * grants any permissions that screen asks for. It then runs the main looper until that screen
 * starts another explicit activity, and repeats until MainActivity is reached or nothing more
 * starts. Each step is printed, and finally what the main page's web view was asked to load.
 */
package com.valdevio.htjq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valdevio.htjq.okhttp.LocalServer;
import com.valdevio.htjq.ui.MainActivity;
import com.valdevio.htjq.ui.Page;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start as its user plays it: see the README's "Start" (not part of the plain test run). */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {

    @Test
    public void start() throws Exception {
        // The server is made first so the network client already points at it when the first
        // screen starts.
        LocalServer server = new LocalServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("START screen: " + screen.getClass().getSimpleName());
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("START permissions asked, granted: " + Arrays.toString(asked.requestedPermissions));
                // Permissions are granted in the shadow first so later permission checks pass. The
                // result the screen waits for is delivered afterwards.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]); // PERMISSION_GRANTED
            }
            intent = null;
            // Polls for up to 5 seconds of looper time in 100ms steps, sleeping 20ms of real time
            // each step so background work can finish. When the screen is MainActivity, polling is
            // skipped and the walk ends.
            for (int ms = 0; intent == null && ms < 5000 && !(screen instanceof MainActivity); ms += 100) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent started;
                while ((started = shadowOf(screen).getNextStartedActivity()) != null) {
                    // Implicit intents, which have no component, are skipped. If several
                    // activities were started, the last explicit one is followed.
                    if (started.getComponent() != null) intent = started;
                }
            }
        }
        System.out.println("START main web view asked to load: " + new Page(screen).loaded());
        server.server.shutdown();
    }
}
