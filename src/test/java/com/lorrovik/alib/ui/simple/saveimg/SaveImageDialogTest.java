/*
 * Saves a drawn view through the save-image dialog and checks the outcome: one JPEG in the image
 * folder on external storage, a success toast, and the dialog closed.
 */
package com.lorrovik.alib.ui.simple.saveimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.lorrovik.alib.R;
import com.valdevio.htjq.ui.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaveImageDialogTest {

    @Test
    public void saveWritesTheImageAsAJpegAndToasts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A red 40 by 40 view; layout gives it the size it needs to be drawn into an image.
        ImageView image = new ImageView(activity);
        image.setBackgroundColor(Color.RED);
        image.layout(0, 0, 40, 40);
        SaveImageDialog.show(activity, image);
        shadowOf(Looper.getMainLooper()).idle();
        // show adds the dialog under this tag, and the idle above commits it.
        SaveImageDialog dialog = (SaveImageDialog) activity.getFragmentManager().findFragmentByTag("SaveImageDialog");

        dialog.getView().findViewById(R.id.save_bt).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "htjq_wt/images");
        // The save completes only as looper time passes, so this steps 50 ms at a time until some
        // toast appears.
        Page.until(() -> ShadowToast.getTextOfLatestToast() != null,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        // Exactly one file: the dialog wrote a single image.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] head = Files.readAllBytes(saved[0].toPath());
        assertEquals((byte) 0xFF, head[0]); // JPEG start of image
        assertEquals((byte) 0xD8, head[1]);
        // The dialog closes itself after saving.
        assertFalse(dialog.isAdded());
    }
}
