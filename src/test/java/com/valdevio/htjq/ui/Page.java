/*
 * Drives a web screen's DWebView from the page side in Robolectric tests. call hands a method name
 * and a JSON argument to the "_dsbridge" JavaScript interface under a fresh callback name. pump
 * runs the main looper one task at a time, and note copies every new script that the WebView
 * shadow evaluated into scripts. now and answer find a callback's reply among those scripts,
 * handled looks for a handler call, and until keeps pumping until a deadline. The scripts list and
 * the seen marker are shared state, so a script run between two notes is caught only if a note
 * follows each task.
 */
package com.valdevio.htjq.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import wendu.dsbridge.DWebView;

/**
 * Test helper: plays the H5 page of a web screen. It calls the screen's handlers the way the page
 * does, through the DSBridge stand-in's _dsbridge.call, and notes each script the screen runs in the
 * page (answers to its callbacks, calls of its handlers).
 */
public class Page {
    /**
     * The WebView that the DWebView's getView returns; its shadow records the loaded URLs and the
     * evaluated scripts.
     */
    public final android.webkit.WebView inner;
    public final ShadowWebView web;
    public final List<String> scripts = new ArrayList<>();
    private String seen;
    /**
     * Counter behind the callback names, kept per Page: the first call gets "cb1" and the second
     * "cb2".
     */
    private int calls;

    public Page(Activity screen) {
        inner = (android.webkit.WebView) ((DWebView) screen.findViewById(com.lorrovik.alib.R.id.t_web_view)).getView();
        web = shadowOf(inner);
    }

    public String loaded() {
        return web.getLastLoadedUrl();
    }

    /** The page calls a handler; returns the name of its callback. What it posts runs on pump(). */
    public String call(String method, String argJson) {
        String callback = "cb" + (++calls);
        ((DWebView.Bridge) web.getJavascriptInterface("_dsbridge")).call(method, argJson, callback);
        note();
        return callback;
    }

    /** What the page's callback got, waiting for it; null when it got nothing. */
    public Object answer(String callback) {
        until(() -> now(callback) != null);
        return now(callback);
    }

    /** What the page's callback got so far; null when nothing. */
    public Object now(String callback) {
        for (String script : scripts) {
            if (script.startsWith(callback + "(")) {
                // Parses the text between the "name(" prefix and the last ");delete window." as
                // the JSON reply, so "cb1({\"a\":1});delete window.…" yields {"a":1}. The earliest
                // matching script wins.
                return JSON.parse(script.substring(callback.length() + 1, script.lastIndexOf(");delete window.")));
            }
        }
        return null;
    }

    /** The page's handler was called with these JSON arguments. */
    public boolean handled(String handler, String argsJson) {
        return until(() -> scripts.contains(handler + ".apply(null," + argsJson + ")"));
    }

    /** Runs the main looper's due tasks one by one, noting each script run in the page. */
    public void pump() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        note();
        while (!looper.isIdle()) {
            looper.runOneTask();
            note();
        }
    }

    private void note() {
        String last = web.getLastEvaluatedJavascript();
        // Compares references, so a script is added only when the shadow reports a different
        // String object than at the previous note. A pump with no new evaluation adds nothing.
        if (last != seen) scripts.add(last);
        seen = last;
    }

    /** Pumps for up to 10 s until the condition holds. */
    public boolean until(BooleanSupplier condition) {
        return until(condition, this::pump);
    }

    /** Runs pump for up to 10 s until the condition holds. */
    public static boolean until(BooleanSupplier condition, Runnable pump) {
        // Pumps once before the first check and then every 10 ms. The condition is tested again
        // after the deadline, so a result that arrives on the last pump still counts.
        long end = System.currentTimeMillis() + 10000;
        pump.run();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            pump.run();
        }
        return condition.getAsBoolean();
    }

    /**
     * FileProvider keeps each authority's roots for the whole process, while Robolectric gives each
     * test another external storage directory: a test that shares files forgets them before and after.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The field is static, which is why it is read with a null receiver; clearing the map
        // makes FileProvider build its roots again for the current storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Fails the test when the condition is still false after until's 10 s.
     */
    public void waitFor(BooleanSupplier condition) {
        assertTrue(until(condition));
    }
}
