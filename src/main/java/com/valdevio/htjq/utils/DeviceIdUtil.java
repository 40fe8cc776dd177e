/*
 * Returns the ANDROID_ID string from Settings.Secure through the context's content resolver.
 */
package com.valdevio.htjq.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备 id（Settings.Secure.ANDROID_ID）
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
