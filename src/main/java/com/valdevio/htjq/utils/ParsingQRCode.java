/*
 * Decodes one barcode from a Bitmap with ZXing. The bitmap's ARGB pixels are copied into an int
 * array and wrapped as a luminance source that HybridBinarizer turns into a binary image.
 * MultiFormatReader then decodes it using UTF-8 and TRY_HARDER hints. No code found is reported by
 * NotFoundException, never by a null result.
 */
package com.valdevio.htjq.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 从图片中解析二维码
 */
public class ParsingQRCode {

    /**
     * @throws NotFoundException 图片里没有可识别的码
     */
    public static Result decodeFromPhoto(Bitmap bitmap) throws NotFoundException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel with a row stride equal to the width, so a 1000×1000 image takes about
        // 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER spends more time searching the image in exchange for finding harder codes.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader().decode(binaryBitmap, hints);
    }
}
