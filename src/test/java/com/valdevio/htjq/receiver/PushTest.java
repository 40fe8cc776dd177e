/*
 * Checks that PushService is declared in the manifest and that Robolectric can create and start it
 * against the application.
 */
package com.valdevio.htjq.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push text message reaching MessageReceiver is tried in MessageReceiverTest. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushServiceIsDeclaredAndStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException for an undeclared service, so a missing
        // declaration fails the test here.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0));
        PushService service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).get();
        assertEquals(app, service.getApplication());
    }
}
