/*
 * Sets dark or light status bar icons for an Activity or Dialog window by trying three operators
 * in a fixed order: MIUI, then Flyme, then stock API 23. It stops at the first operator that
 * returns true and returns false below KitKat or when all three decline. Flyme is tried before the
 * stock path on every version, so where its hidden fields exist the stock system UI flags are left
 * alone. The Dialog overload runs the same chain on the dialog's window.
 */
package com.lorrovik.alib.utils.statusbar.light;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

public class StatusBarLightUtil {

    public static boolean setStatusBarIsLight(Activity activity, boolean isStatusStarLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //小米手机适配
            StatusBarLightOperator operator = new MIUIStatusBarLightOperator();
            if (operator.setStatusBarLightMode(activity.getWindow(), isStatusStarLight)) {
                return true;
            }
            //魅族手机适配
            operator = new FlymeStatusBarLightOperator();
            if (operator.setStatusBarLightMode(activity.getWindow(), isStatusStarLight)) {
                return true;
            }
            //android 6+
            operator = new AndroidMStatusBarLightOperator();
            if (operator.setStatusBarLightMode(activity.getWindow(), isStatusStarLight)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same order and stopping rule as the Activity overload, applied to the dialog's window.
     */
    public static boolean setStatusBarIsLight(Dialog dialog, boolean isStatusStarLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //小米手机适配
            StatusBarLightOperator operator = new MIUIStatusBarLightOperator();
            if (operator.setStatusBarLightMode(dialog.getWindow(), isStatusStarLight)) {
                return true;
            }
            //魅族手机适配
            operator = new FlymeStatusBarLightOperator();
            if (operator.setStatusBarLightMode(dialog.getWindow(), isStatusStarLight)) {
                return true;
            }
            //android 6+
            operator = new AndroidMStatusBarLightOperator();
            if (operator.setStatusBarLightMode(dialog.getWindow(), isStatusStarLight)) {
                return true;
            }
        }

        return false;
    }
}
