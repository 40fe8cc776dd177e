/*
 * saveQRCode decodes a base64 string to a bitmap, writes it as a PNG at dir/fileName, and asks the
 * media scanner to index it. It then calls back with the file, or with null on failure. All of
 * this runs on the caller's thread.
 */
package com.valdevio.htjq.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.util.Base64;

import com.lorrovik.alib.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把网页传来的 base64 图片（可带 data:...;base64, 前缀）存成 PNG 并加入相册
 */
public class StringToQRCode {

    public interface SaveCallback {
        /**
         * @param file 保存的文件；不是图片或保存失败时为 null
         */
        void callback(File file);
    }

    public static void saveQRCode(String base64, String dir, String fileName, SaveCallback callback) {
        File file = save(base64, dir, fileName);
        if (file != null) {
            MediaScannerConnection.scanFile(BaseApplication.getContext(),
                    new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        }
        callback.callback(file);
    }

    private static File save(String base64, String dir, String fileName) {
        // For "data:image/png;base64,AAAA", indexOf finds "base64," and adding 7 skips its seven
        // characters; without that marker the whole string is decoded.
        int prefix = base64.indexOf("base64,");
        Bitmap bitmap;
        try {
            byte[] bytes = Base64.decode(prefix < 0 ? base64 : base64.substring(prefix + 7), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        if (bitmap == null) return null;
        File folder = new File(dir);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws an IOException and null is returned.
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The output is always PNG whatever fileName's extension is, and PNG ignores the
            // quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
