/*
 * Posts notifications through both helpers and checks each one's tap intent and the vibration and
 * sound of the channel it was posted on. showNotify gives a silent notification with no vibration.
 * showNotify2 reads the shake and voice switches from SharePreUtil at the time of the call, so
 * each switch is set before its call. Notification IDs 1 to 3 keep the three posts apart.
 */
package com.lorrovik.alib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lorrovik.alib.base.C;
import com.valdevio.htjq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Vibration and sound live on the channel rather than on the notification, so they are read
     * from the channel it names.
     */
    private NotificationChannel channelOf(Notification notification) {
        return manager.getNotificationChannel(notification.getChannelId());
    }

    @Test
    public void aTapOpensTheActivityAndTheSettingsChooseShakeAndVoice() {
        NotificationUtil.showNotify(context, R.mipmap.app_icon, "title", "text", Activity.class, 1);
        Notification quiet = shadowOf(manager).getNotification(1);
        assertEquals("text", shadowOf(quiet).getContentText());
        // The PendingIntent's saved intent shows where a tap leads.
        Intent open = shadowOf(quiet.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), open.getComponent().getClassName());
        // This flag is needed because the intent is started from outside an activity.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(channelOf(quiet).shouldVibrate());
        assertNull(channelOf(quiet).getSound());

        // Switches are written before showNotify2 runs; shake stays on only until the next step
        // turns it off.
        SharePreUtil.getInstance().putBoolean(C.key.shake, true);
        NotificationUtil.showNotify2(context, R.mipmap.app_icon, "title", "text", Activity.class, 2);
        Notification shaking = shadowOf(manager).getNotification(2);
        assertTrue((shadowOf(shaking.contentIntent).getSavedIntent().getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(channelOf(shaking).shouldVibrate());
        assertNull(channelOf(shaking).getSound());

        SharePreUtil.getInstance().putBoolean(C.key.shake, false);
        SharePreUtil.getInstance().putBoolean(C.key.voice, true);
        NotificationUtil.showNotify2(context, R.mipmap.app_icon, "title", "text", Activity.class, 3);
        Notification sounding = shadowOf(manager).getNotification(3);
        assertFalse(channelOf(sounding).shouldVibrate());
        // Voice on means the system's default notification sound, with no vibration since shake is
        // now off.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channelOf(sounding).getSound());
    }
}
