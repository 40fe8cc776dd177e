/*
 * Saves a real PNG, passed in as a base64 data URL, through StringToQRCode.saveQRCode, then reads
 * the written file back to check its type, its size and that the media scanner was given it; a
 * string that is not a data URL must still reach the callback, with null.
 */
package com.valdevio.htjq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Native graphics make compress and decode handle real PNG bytes, which the type and size checks
 * below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StringToQRCodeTest {

    @Test
    public void savesThePagesBase64ImageAsPngOrCallsBackNull() throws Exception {
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        String page = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "htjq").getPath();
        // A one-slot array, since the lambda cannot assign a local variable.
        File[] saved = new File[1];

        // Checked at once, so the callback must run before saveQRCode returns, or saved[0] is
        // still null.
        StringToQRCode.saveQRCode(page, dir, "qr.png", file -> saved[0] = file);
        assertEquals(new File(dir, "qr.png"), saved[0]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap read = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // outMimeType, filled in by decoding with these options, shows the bytes on disk are PNG,
        // whatever the file name says.
        assertEquals("image/png", options.outMimeType);
        assertEquals(30, read.getWidth());
        assertEquals(20, read.getHeight());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        // Without this flag, a callback that never ran would let the assertNull inside it pass
        // unseen.
        boolean[] called = {false};
        StringToQRCode.saveQRCode("abc", dir, "no.png", file -> {
            called[0] = true;
            assertNull(file);
        });
        assertTrue(called[0]);
    }
}
