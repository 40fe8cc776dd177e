/*
 * Reads the installed version code and name through PhoneUtil, derives a device id from Build
 * fields, and decides from a CheckNewUserMapper record whether the install is reported again.
 */
package com.valdevio.htjq.utils;

import android.content.Context;
import android.os.Build;

import com.lorrovik.alib.utils.PhoneUtil;
import com.valdevio.htjq.mapper.CheckNewUserMapper;

import java.util.UUID;

/**
 * The installed version, a device id made from the build's fields, and the install-report rule.
 */
public class APKVersionCodeUtils {

    public static int getVersionCode(Context context) {
        return PhoneUtil.getVersionCode(context);
    }

    public static String getVerName(Context context) {
        return PhoneUtil.getVersionName(context);
    }

    public static String getDeviceId() {
        // The six Build strings are joined without separators, so the same hardware and build
        // always give the same text.
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // A name-based UUID of that text, so the id stays the same across reinstalls; getBytes
        // uses the platform default charset.
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    /**
     * True when the stored record is still new or was made for another version than the installed
     * one: the install is then reported again.
     */
    public static boolean checkUser(Context context, CheckNewUserMapper mapper) {
        return mapper.isNew() || mapper.getVersion() != getVersionCode(context);
    }
}
