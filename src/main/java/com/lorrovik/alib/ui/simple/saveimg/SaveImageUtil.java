/*
 * Captures an ImageView's drawing cache as a bitmap and writes it as a JPEG file under external
 * storage, off the UI thread. The worker thread creates the target directory, picks a timestamped
 * name and writes the file. It then switches back to the activity's UI thread to request a media
 * scan and show a success toast. Any Throwable along the way shows a failure toast instead.
 */
package com.lorrovik.alib.ui.simple.saveimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.lorrovik.alib.base.C;
import com.lorrovik.alib.utils.StringFormatUtil;
import com.lorrovik.alib.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SaveImageUtil {

    /**
     * 保存ImageView图片
     * @param activity      Activity
     * @param image_view    ImageView
     */
    public static void saveImageViewFile(final Activity activity, final ImageView image_view) {
        if (image_view == null) {
            return;
        }
        // The cache is built here on the UI thread, which also draws the view; the thread only
        // writes the bitmap out.
        image_view.buildDrawingCache(true);
        image_view.buildDrawingCache();
        final Bitmap bitmap = image_view.getDrawingCache();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sdCardPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    String dir_path = sdCardPath + C.app.file_path_img;
                    File fileDir = new File(dir_path);
                    // mkdirs creates any missing parents; its result is not checked, so if it
                    // fails, the createNewFile call below throws and the failure toast is shown.
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    // Names have one-second resolution: two saves within the same second get the
                    // same name, and the delete below lets the later one replace the earlier file.
                    String time = StringFormatUtil.dateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss");
                    final String fileName = time + ".jpg";
                    final File imageFile = new File(dir_path, fileName);
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    imageFile.createNewFile();
                    final BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(imageFile));
                    try {
                        // Quality 80 on the 0 to 100 JPEG scale. If getDrawingCache returned null,
                        // this call throws and the failure toast is shown; the finally block still
                        // closes the stream.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = Uri.fromFile(imageFile);
                            // The scan request asks the media scanner to index the new file so
                            // that gallery apps can list it.
                            activity.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    uri));
                            ToastUtils.show("保存成功");
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("保存失败");
                        }
                    });
                }
            }
        }).start();
    }
}
