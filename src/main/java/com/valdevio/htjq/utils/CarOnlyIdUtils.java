/*
 * Returns the same value as DeviceIdUtil.getDeviceId for the given context.
 */
package com.valdevio.htjq.utils;

import android.content.Context;

/**
 * 设备唯一 id，与 DeviceIdUtil 同一个值
 */
public class CarOnlyIdUtils {

    public static String getDevice(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }
}
