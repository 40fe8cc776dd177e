/*
 * Static helpers that each act on a caller-supplied Context: toggling or hiding the soft keyboard,
 * reading the telephony device identifier, reading this package's version code and name, and
 * opening a dial screen or placing a call. No state is kept between calls, and failures end in an
 * empty or zero result or a log line instead of an exception.
 */
package com.lorrovik.alib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

/**
 * 手机相关辅助类
 */
public class PhoneUtil {

    /**
     * 显示/隐藏软键盘
     */
    public static void showOrHideKeyBoard(Context context) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so repeated calls alternate show and hide;
        // HIDE_NOT_ALWAYS leaves up a keyboard that was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     */
    public static void closeKeyBoard(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() reports whether any view is active in the input method, not whether the
        // keyboard is on screen; the token picks the window whose keyboard is hidden.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(token, 0);
        }

    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // Returns an empty string, never null, when there is no telephony service or identifier,
        // or READ_PHONE_STATE is not granted or not enough (Android 10 on).
        if (tm != null && pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            try {
                String deviceId = tm.getDeviceId();
                return deviceId == null ? "" : deviceId;
            } catch (SecurityException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // Zero is returned when the package lookup throws NameNotFoundException, after the stack
        // trace is printed.
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Starts empty so a failed lookup returns "", but a successful lookup returns
        // PackageInfo.versionName as stored, which is null when the manifest sets none.
        String versionName = "";
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 弹出拨打电话界面
     */
    public static void goCall(Activity context, String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission; phoneNum is appended to "tel:" as given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 直接拨打电话
     */
    public static void call(Activity context, String phoneNum) {
        PackageManager pm = context.getPackageManager();
        // ACTION_CALL places the call without a confirmation screen; without CALL_PHONE nothing is
        // started, only an error is logged, and no runtime permission request is made.
        if (pm.checkPermission(Manifest.permission.CALL_PHONE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
        } else {
            Log.e(PhoneUtil.class.getSimpleName(), "没有android.permission.CALL_PHONE权限");
        }
    }

}
