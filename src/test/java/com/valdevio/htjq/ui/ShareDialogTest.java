/*
 * Tests ShareDialog with a listener that records each UMShareListener event as a line of text.
 * show builds a dialog with a link, title, thumbnail and empty description and shows it in a plain
 * activity. Each test then taps one view and checks that the dialog closed and which events
 * arrived. With WeChat installed, the share goes out as an ACTION_SEND intent to its package;
 * without it, the listener gets an error and nothing starts; the cancel button reports onCancel.
 */
package com.valdevio.htjq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valdevio.htjq.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private ShareDialog dialog;

    @Before
    public void show() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty description is expected to reach the shared text as "无".
        dialog = ShareDialog.get().url("https://webapp.example/course/7").title("课程").thumb("https://webapp.example/7.png")
                .describe("").callback(new UMShareListener() {
                    @Override public void onStart(SHARE_MEDIA p) { events.add("start " + p); }
                    @Override public void onResult(SHARE_MEDIA p) { events.add("result " + p); }
                    @Override public void onError(SHARE_MEDIA p, Throwable t) { events.add("error " + p + ": " + t.getMessage()); }
                    @Override public void onCancel(SHARE_MEDIA p) { events.add("cancel " + p); }
                });
        dialog.show(activity);
        // Runs the work that show posted, so the dialog is showing by the time of the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
    }

    /** Taps the view and lets the dismiss animation run out; true when the dialog is gone. */
    private boolean tapCloses(int id) {
        dialog.getView().findViewById(id).performClick();
        // One second of looper time covers the dismiss animation; isAdded turns false only once
        // the fragment has been removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return !dialog.isAdded();
    }

    @Test
    public void weChatInstalledGetsTheLinkAndResult() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager is how the dialog is made to see
        // WeChat as installed.
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        assertTrue(tapCloses(R.id.share_wechat_ll));
        // start, then result, in that order, and no other events.
        assertEquals(List.of("start WEIXIN", "result WEIXIN"), events);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("课程", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the description, a newline, then the link.
        assertEquals("无\nhttps://webapp.example/course/7", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weChatAbsentGetsError() {
        assertTrue(tapCloses(R.id.share_wxcircle_ll));
        // The moments row reports WEIXIN_CIRCLE, and the error carries the message shown here.
        assertEquals(List.of("start WEIXIN_CIRCLE", "error WEIXIN_CIRCLE: WeChat is not installed"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelGetsOnCancel() {
        assertTrue(tapCloses(R.id.cancel_bt));
        // onCancel is called with a null platform, which prints as "null".
        assertEquals(List.of("cancel null"), events);
    }
}
