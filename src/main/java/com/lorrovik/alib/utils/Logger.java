/*
 * Sends error-level logs to Android's log, but only while the debug switch is on.
 */
package com.lorrovik.alib.utils;

import android.util.Log;

import com.lorrovik.alib.base.C;

/**
 * The library's log: prints only while C.app.debug is true.
 */
public class Logger {

    /**
     * When C.app.debug is false the message is dropped and nothing is printed.
     */
    public static void e(String tag, String msg) {
        if (C.app.debug) {
            Log.e(tag, msg);
        }
    }
}
