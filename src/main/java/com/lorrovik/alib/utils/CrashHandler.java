/*
 * Puts itself in front of the default uncaught-exception handler. init remembers the current
 * handler and installs a CrashHandler only while C.app.crash_capture is set. Each crash writes its
 * stack trace to a timestamped text file, then passes the crash on to the remembered handler, so
 * the usual crash handling still happens.
 */
package com.lorrovik.alib.utils;

import android.os.Environment;

import com.lorrovik.alib.base.C;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * While C.app.crash_capture is on, an uncaught exception's stack trace is written to a file under
 * external storage C.app.file_path before the previous handler gets it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init() {
        if (C.app.crash_capture) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path);
        // The result is not checked; if the folder cannot be made, opening the file throws and the
        // catch below takes it.
        dir.mkdirs();
        // Named to the second, so two crashes within one second write to the same file and the
        // later one overwrites it.
        File file = new File(dir, "crash_" + StringFormatUtil.dateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".txt");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            // A failed write only prints, so the previous handler still runs.
            e.printStackTrace();
        }
        // Null when no default handler was set before init; the trace is then only written to the
        // file.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
