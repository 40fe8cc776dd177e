/*
 * Checks that a text message from the push service's broadcast reaches the web page and becomes a
 * notification whose channel follows the page's shake and voice settings. push sends the broadcast
 * to this package, pumps the page, reads notification id 1, checks its text and which activity its
 * tap opens, and returns its channel. The test first sets shake on and voice off through the page.
 * It then flips both settings and destroys MainActivity, so a second message opens
 * LauncherActivity and adds no script to the page.
 */
package com.valdevio.htjq.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.valdevio.htjq.okhttp.LocalServer;
import com.valdevio.htjq.ui.LauncherActivity;
import com.valdevio.htjq.ui.MainActivity;
import com.valdevio.htjq.ui.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The push service delivers a text message; returns the notification's channel. */
    private NotificationChannel push(Page page, String opens) {
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_TEXT)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "通知")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "明天上课"));
        page.pump();
        // Both pushes in the test use id 1, so the second call reads the notification that
        // replaced the first.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("明天上课", shadowOf(shown).getContentText());
        assertEquals(opens, shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Vibration and sound are read from the channel, found by the notification's channel id.
        return manager.getNotificationChannel(shown.getChannelId());
    }

    @Test
    public void aMessageReachesThePageAndNotifiesAsThePageSetOrOpensTheLauncherWithoutIt() throws Exception {
        LocalServer server = new LocalServer();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Page page = new Page(main.get());
        // Each settings handler answers "修改成功" once the value is stored.
        assertEquals("修改成功", page.answer(page.call("shake", "true")));
        assertEquals("修改成功", page.answer(page.call("voice", "false")));

        NotificationChannel channel = push(page, MainActivity.class.getName());
        assertTrue(page.handled("receiveMsg", "[\"收到一条推送消息\"]"));
        assertTrue(channel.shouldVibrate());
        assertNull(channel.getSound());

        page.call("shake", "false");
        page.call("voice", "true");
        // Records the script count before MainActivity is destroyed; afterwards, no new script may
        // reach the page.
        int scripts = page.scripts.size();
        main.pause().stop().destroy();
        // With MainActivity gone, the notification opens LauncherActivity instead.
        channel = push(page, LauncherActivity.class.getName());
        assertEquals(scripts, page.scripts.size());
        assertFalse(channel.shouldVibrate());
        assertTrue(channel.getSound() != null);
        server.server.shutdown();
    }
}
