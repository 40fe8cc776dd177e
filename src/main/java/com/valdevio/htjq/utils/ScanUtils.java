/*
 * A single shared instance holds the callback. open starts ZXing's IntentIntegrator with
 * CustomScanActivity as the capture screen. The host activity must forward onActivityResult to
 * handleResult, which passes the scanned text to the most recently set callback, as in
 * ScanUtils.get().callback(cb).open(activity).
 */
package com.valdevio.htjq.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valdevio.htjq.ui.CustomScanActivity;

/**
 * 扫码：open 打开 CustomScanActivity，结果经 handleResult 交给 Callback
 */
public class ScanUtils {

    private static final ScanUtils instance = new ScanUtils();
    /**
     * Only one callback is held: a later callback(...) replaces it, and it stays referenced after
     * the scan ends.
     */
    private Callback callback;

    public interface Callback {
        void onOver(String barcode);
    }

    public static ScanUtils get() {
        return instance;
    }

    public ScanUtils callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void open(Activity activity) {
        new IntentIntegrator(activity)
                .setCaptureActivity(CustomScanActivity.class)
                .initiateScan();
    }

    /**
     * 在 onActivityResult 中调用；不是扫码的结果、取消或没有内容时什么也不做
     */
    public static void handleResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the integrator's, so
        // other activities' results pass through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null || instance.callback == null) return;
        instance.callback.onOver(result.getContents());
    }
}
