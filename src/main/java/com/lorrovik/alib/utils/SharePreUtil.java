/*
 * Reads and writes the app's string and boolean settings through one shared SharedPreferences.
 * getInstance ties the instance to the context BaseApplication currently reports and rebuilds it
 * if that context changes.
 */
package com.lorrovik.alib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrovik.alib.base.BaseApplication;
import com.lorrovik.alib.base.C;

/**
 * The app's private settings, in the file named C.app.sp_name.
 */
public class SharePreUtil {
    private static SharePreUtil instance;
    /**
     * Kept only so getInstance can tell whether the application context has changed.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private SharePreUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(C.app.sp_name, Context.MODE_PRIVATE);
    }

    /**
     * The one for the running application (made anew when the application is another).
     */
    public static synchronized SharePreUtil getInstance() {
        // The method is synchronized, so two threads calling it together cannot both build an
        // instance.
        Context context = BaseApplication.getContext();
        if (instance == null || instance.context != context) {
            instance = new SharePreUtil(context);
        }
        return instance;
    }

    public String getString(String key) {
        // A key that is absent reads as the empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply makes the value visible to readers at once and writes it to disk in the
        // background. Nothing reports whether the write failed.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
