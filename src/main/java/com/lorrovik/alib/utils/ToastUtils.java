/*
 * Shows a toast from any thread. Off the main thread the toast is posted to the main looper.
 */
package com.lorrovik.alib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorrovik.alib.base.BaseApplication;

/**
 * Toasts from any thread, through the application's context.
 */
public class ToastUtils {

    public static void show(String text) {
        show(text, false);
    }

    /**
     * @param isShort true for Toast.LENGTH_SHORT, false for Toast.LENGTH_LONG
     */
    public static void show(final String text, final boolean isShort) {
        // The Runnable wraps the toast so the same code can run directly or be posted to the main
        // thread.
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getContext(), text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        };
        // On the main thread the toast shows at once. Elsewhere it waits its turn on the main
        // queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            // Toast needs a looper thread, so calls from other threads are handed to the main one.
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
