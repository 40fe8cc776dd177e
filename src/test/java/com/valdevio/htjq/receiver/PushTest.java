package com.valdevio.htjq.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * MessageReceiver needs MainActivity, which the app issue writes: until then a small subclass of
     * the same base receives the broadcast, registered with the filter the manifest gives MessageReceiver.
     */
    static class TextReceiver extends XGPushBaseReceiver {
        final List<String> texts = new ArrayList<>();

        @Override public void onTextMessage(Context context, XGPushTextMessage message) {
            texts.add(message.getTitle() + "|" + message.getContent());
        }
        @Override public void onRegisterResult(Context c, int code, XGPushRegisterResult r) {}
        @Override public void onUnregisterResult(Context c, int code) {}
        @Override public void onSetTagResult(Context c, int code, String tag) {}
        @Override public void onDeleteTagResult(Context c, int code, String tag) {}
        @Override public void onNotifactionClickedResult(Context c, XGPushClickedResult r) {}
        @Override public void onNotifactionShowedResult(Context c, XGPushShowedResult r) {}
    }

    @Test
    public void textMessageBroadcastReachesOnTextMessage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(XGPushBaseReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_TEXT)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "通知")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "明天上课");
        List<ResolveInfo> found = app.getPackageManager()
                .queryBroadcastReceivers(push, PackageManager.GET_RESOLVED_FILTER);
        assertEquals(1, found.size());
        assertEquals("com.valdevio.htjq.receiver.MessageReceiver", found.get(0).activityInfo.name);

        TextReceiver receiver = new TextReceiver();
        app.registerReceiver(receiver, found.get(0).filter, Context.RECEIVER_NOT_EXPORTED);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("通知|明天上课"), receiver.texts);
    }

    @Test
    public void pushServiceIsDeclaredAndStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0));
        PushService service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).get();
        assertEquals(app, service.getApplication());
    }
}
