/*
 * Opens JPushMessageActivity with a jpushurl extra and checks three things. It loads that address
 * unchanged. On login it posts the push id even for a short token, without asking for permissions.
 * After downloading an update not signed like this app, it reports progress up to 100 and starts
 * no installer. File-provider roots are forgotten before and after the test so they don't leak
 * into other tests.
 */
package com.valdevio.htjq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.valdevio.htjq.okhttp.LocalServer;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push screen is MainActivity's copy: what it does otherwise. */
@RunWith(RobolectricTestRunner.class)
public class JPushMessageActivityTest {

    @Test
    public void loadsThePushedPageSavesShortTokensAndRefusesAnUpdateNotSignedLikeThisApp() throws Exception {
        LocalServer server = new LocalServer();
        Page.forgetFileProviderRoots();
        // 20000 zero bytes is no valid APK, so the signature check has to reject it.
        server.answer("/htjq.apk", new MockResponse().setBody(new Buffer().write(new byte[20000])));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPushMessageActivity.class)
                .putExtra("jpushurl", "https://webapp.example/app/#/news/9");
        JPushMessageActivity screen = Robolectric.buildActivity(JPushMessageActivity.class, intent).setup().get();
        Page page = new Page(screen);
        assertEquals("https://webapp.example/app/#/news/9", page.loaded());

        page.call("login", "{\"token\":\"t1\"}"); // short: MainActivity would not post it
        page.waitFor(() -> server.count("modules/person/savePushId") == 1);
        assertEquals("t1", server.last("modules/person/savePushId").getHeader("x-access-token"));
        assertNull(shadowOf(screen).getLastRequestedPermission());

        page.call("updateApp", JSON.toJSONString(server.url("/htjq.apk")));
        assertTrue(page.handled("updateProgress", "[-1]"));
        assertTrue(page.scripts.contains("updateProgress.apply(null,[100])"));
        // No activity is started, so the rejected download opens no installer.
        assertNull(shadowOf(screen).getNextStartedActivity());
        server.server.shutdown();
        Page.forgetFileProviderRoots();
    }
}
