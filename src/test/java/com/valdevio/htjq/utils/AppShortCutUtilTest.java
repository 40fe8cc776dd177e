/*
 * Tests AppShortCutUtil. addNumShortCut must broadcast a launcher INSTALL_SHORTCUT intent named
 * "htjq" that opens LauncherActivity, with an icon that has a red number badge drawn over the app
 * icon. deleteShortCut must broadcast the matching UNINSTALL_SHORTCUT for the given activity.
 */
package com.valdevio.htjq.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.valdevio.htjq.ui.CustomScanActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppShortCutUtilTest {

    @Test
    public void installsTheBadgedShortcutAndRemovesOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppShortCutUtil.addNumShortCut(app, true, "5", true);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Other broadcasts may come earlier, so the install is taken as the last one and the
        // uninstall as the one right after it.
        int count = sent.size();
        Intent install = sent.get(count - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("htjq", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.valdevio.htjq.ui.LauncherActivity", target.getComponent().getClassName());

        Bitmap icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        int w = icon.getWidth();
        // Sample positions are in fifths of the icon width. For w = 100, r = 20, so the badge is
        // sampled at (68, 20), its rim at (80, 38) and the untouched corner at (2, 97).
        float r = w / 5f;
        Bitmap appIcon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Drawable drawable = app.getPackageManager().getApplicationIcon(app.getApplicationInfo());
        drawable.setBounds(0, 0, w, w);
        // Draws the app icon at the same size, so the area the badge leaves alone can be compared
        // pixel for pixel.
        drawable.draw(new Canvas(appIcon));
        assertEquals(Color.RED, icon.getPixel(Math.round(w - 1.6f * r), Math.round(r)));     // badge, left of the digit
        assertEquals(Color.WHITE, icon.getPixel(Math.round(w - r), (int) (1.9f * r))); // its white rim
        assertEquals(appIcon.getPixel(2, w - 3), icon.getPixel(2, w - 3));                 // the icon elsewhere

        AppShortCutUtil.deleteShortCut(app, CustomScanActivity.class);
        Intent uninstall = shadowOf(app).getBroadcastIntents().get(count);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", uninstall.getAction());
        assertEquals("htjq", uninstall.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        target = uninstall.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(CustomScanActivity.class.getName(), target.getComponent().getClassName());
    }
}
