/*
 * Posts a message notification that opens an activity when tapped. The two public entry points
 * differ only in the launch flags on the tap intent, and both hand off to notify. notify reads the
 * shake and voice switches each time it runs. It picks the channel that matches them, sets the
 * same options on the builder for systems before channels, and posts under the caller's id.
 * Posting again with the same id replaces the earlier notification.
 */
package com.lorrovik.alib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorrovik.alib.base.C;

/**
 * Message notifications. A tap opens the given activity; the "shake" and "voice" settings that
 * the page stores (C.key.shake / C.key.voice) make it vibrate / play the notification sound.
 */
public class NotificationUtil {

    /**
     * Vibration timings in milliseconds: wait 0, vibrate 300, pause 200, vibrate 300.
     */
    private static final long[] VIBRATE_PATTERN = {0, 300, 200, 300};

    /**
     * A tap starts the activity in a new task.
     */
    public static void showNotify(Context context, int icon, String title, String content, Class<?> activity, int id) {
        Intent intent = new Intent(context, activity);
        // CLEAR_TASK with NEW_TASK removes whatever task the activity had, so the tap opens it as
        // a fresh root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notify(context, icon, title, content, intent, id);
    }

    /**
     * A tap brings back the running instance of the activity.
     */
    public static void showNotify2(Context context, int icon, String title, String content, Class<?> activity, int id) {
        Intent intent = new Intent(context, activity);
        // CLEAR_TOP with SINGLE_TOP keeps a running instance at the top and sends it the intent
        // instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notify(context, icon, title, content, intent, id);
    }

    private static void notify(Context context, int icon, String title, String content, Intent intent, int id) {
        // Both switches default to off, so a missing setting gives a silent notification that does
        // not vibrate.
        boolean shake = SharePreUtil.getInstance().getBoolean(C.key.shake, false);
        boolean voice = SharePreUtil.getInstance().getBoolean(C.key.voice, false);
        // No sound file of its own ships, so "voice" plays the default notification sound.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8 the channel decides sound and vibration: one channel per combination.
        String channelId = "msg" + (shake ? "_shake" : "") + (voice ? "_voice" : "");
        // For example, shake on and voice off gives channel "msg_shake". Creating a channel whose
        // id already exists does not change its sound or vibration, so each combination needs its
        // own id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "消息" + (shake ? "·振动" : "") + (voice ? "·声音" : ""), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(shake);
            channel.setVibrationPattern(shake ? VIBRATE_PATTERN : null);
            channel.setSound(voice ? sound : null, voice ? new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build() : null);
            manager.createNotificationChannel(channel);
        }

        // FLAG_UPDATE_CURRENT lets a later notification with the same id replace the pending
        // intent's extras. FLAG_IMMUTABLE exists only from API 23, hence the version check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The PendingIntent request code is the notification id, so notifications with different
        // ids keep separate tap intents.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        // These builder settings matter only before Android 8. From then on the channel decides
        // sound and vibration.
        if (shake) {
            builder.setVibrate(VIBRATE_PATTERN);
        }
        if (voice) {
            builder.setSound(sound);
        }
        Notification notification = builder.build();
        manager.notify(id, notification);
    }
}
