/*
 * Exercises the QR scanner screen. ScanUtils opens CustomScanActivity for a result, and a gallery
 * image with a code finishes the screen with RESULT_OK and SCAN_RESULT. An image without a code
 * shows a toast and keeps the screen open, and the flash label toggles. pickImage feeds images
 * through the shadow content resolver: it taps 相册, registers a PNG stream and an optional cursor
 * for the fixed PICKED Uri, and hands the screen that Uri as the picker's result. The
 * DecodingMedia shadow makes MediaStore.Images.Media.getBitmap decode that stream, so the picked
 * pixels reach the decoder.
 */
package com.valdevio.htjq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valdevio.htjq.R;
import com.valdevio.htjq.utils.ScanUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics gives real bitmap pixels, which both drawing the QR code and decoding it depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CustomScanActivityTest.DecodingMedia.class)
public class CustomScanActivityTest {
    /**
     * Every pick in this class answers with this Uri, and the resolver stubs are keyed on it.
     */
    private static final Uri PICKED = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
    /**
     * This text is encoded into the generated QR code and expected back as SCAN_RESULT.
     */
    private static final String CODE = "https://app.example/s/42";

    @Test
    public void scanOpensTheScreenAndAGalleryCodeReachesTheCallback() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        List<String> scanned = new ArrayList<>();
        ScanUtils.get().callback(scanned::add).open(page);
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        // ScanUtils starts the scan with request code 49374, and handleResult below is fed the
        // same code.
        assertEquals(49374, scan.requestCode);
        assertEquals(CustomScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        CustomScanActivity screen = Robolectric.buildActivity(CustomScanActivity.class, scan.intent).setup().get();
        assertEquals("扫描二维码", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("相册", ((TextView) screen.findViewById(R.id.topbar_right_text)).getText().toString());
        // The cursor's path points at no file, yet the code is still read, from the stream
        // registered for the Uri.
        pickImage(screen, qr(), pathCursor("/sdcard/DCIM/picked.png"));

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(CODE, result.getStringExtra("SCAN_RESULT"));
        // Only this first call reaches the callback: a different request code and a cancelled
        // result are ignored, so scanned holds CODE once.
        ScanUtils.handleResult(scan.requestCode, Activity.RESULT_OK, result);
        ScanUtils.handleResult(1, Activity.RESULT_OK, result);                     // not a scan
        ScanUtils.handleResult(scan.requestCode, Activity.RESULT_CANCELED, null);  // cancelled
        assertEquals(Collections.singletonList(CODE), scanned);
    }

    @Test
    public void imageWithoutCodeToastsAndStays() throws Exception {
        CustomScanActivity screen = Robolectric.setupActivity(CustomScanActivity.class);
        // Without the camera-flash feature declared, the torch label is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_switch).getVisibility()); // no flash
        // A plain white bitmap holds no code to decode.
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pickImage(screen, blank, pathCursor("/sdcard/DCIM/picked.png"));
        assertFalse(screen.isFinishing());
        assertEquals("二维码解析失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryCodeIsReadWithoutAPathColumnOrAnyCursor() throws Exception {
        CustomScanActivity noCursor = Robolectric.setupActivity(CustomScanActivity.class);
        // A null cursor means none is registered for the Uri. In the second case, pathCursor(null)
        // reports no path column with index -1. Either way the code is read from the stream.
        pickImage(noCursor, qr(), null);
        assertEquals(CODE, shadowOf(noCursor).getResultIntent().getStringExtra("SCAN_RESULT"));
        CustomScanActivity noColumn = Robolectric.setupActivity(CustomScanActivity.class);
        pickImage(noColumn, qr(), pathCursor(null));
        assertEquals(CODE, shadowOf(noColumn).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    private static Bitmap qr() throws Exception {
        // The matrix is encoded at 200 by 200, the same size as the bitmap, so each matrix bit
        // maps to one pixel.
        BitMatrix matrix = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Set bits become black and the rest white, the contrast the decoder reads.
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++) qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        return qr;
    }

    @Test
    public void torchLabelFollowsTheTorch() {
        // The flash feature is declared before the activity is set up, so the screen shows
        // tv_switch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CustomScanActivity screen = Robolectric.setupActivity(CustomScanActivity.class);
        TextView torch = screen.findViewById(R.id.tv_switch);
        assertEquals(View.VISIBLE, torch.getVisibility());
        // Each tap flips the torch and its label: first to "关闭闪光灯", then back to "打开闪光灯".
        torch.performClick();
        assertEquals("关闭闪光灯", torch.getText().toString());
        torch.performClick();
        assertEquals("打开闪光灯", torch.getText().toString());
    }

    /** Robolectric's MediaStore.Images.Media.getBitmap answers a blank image: decode the stream as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Decodes the registered stream, so getBitmap returns the pixels pickImage compressed.
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    /** Taps 相册 and hands the screen the picked image as the gallery would, with the provider's cursor. */
    private static void pickImage(CustomScanActivity screen, Bitmap image, BaseCursor cursor) {
        // The tap starts the picker for a result; its recorded intent is needed to route the
        // answer back.
        screen.findViewById(R.id.topbar_right_text).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG at quality 100 is lossless, so the decoded pixels match the source and the QR code
        // stays readable.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        // Set only when given, so a null cursor tests the screen with no cursor for the Uri.
        if (cursor != null) resolver.setCursor(PICKED, cursor);
        // Registered on every pick, since the bitmap is always read from this stream.
        resolver.registerInputStream(PICKED, new ByteArrayInputStream(png.toByteArray()));
        // receiveResult is paired with the recorded pick intent, so the screen sees the result for
        // the request it made.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
    }

    /** A media row whose path column holds path; a null path: no such column. */
    private static BaseCursor pathCursor(String path) {
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                // Reports one row so the single path value can be read.
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                // -1 is the Cursor value for a missing column; 0 is the one path column.
                return path == null ? -1 : 0;
            }

            @Override
            public String getString(int column) {
                // A one-column row: index 0 returns path.
                return new String[]{path}[column];
            }

            // Overridden as a no-op so that closing the fake cursor succeeds.
            @Override
            public void close() {
            }
        };
    }
}
