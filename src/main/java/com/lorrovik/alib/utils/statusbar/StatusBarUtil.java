/*
 * Provides status bar helpers. The light or dark icon setters delegate to StatusBarLightUtil,
 * setTranslucentStatusBar adds the translucent-status window flag, and the height helpers read the
 * system status_bar_height dimension. While getting the height it also probes a notch dimension
 * and a vendor notch class by reflection, but only logs what they report. The notch helpers catch
 * every failure and return 0, false or {0, 0}.
 */
package com.lorrovik.alib.utils.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorrovik.alib.utils.Logger;
import com.lorrovik.alib.utils.statusbar.light.StatusBarLightUtil;

import java.lang.reflect.Method;

public class StatusBarUtil {


    /**
     * Omitting isLight means true.
     */
    public static boolean setStatusBarIsLight(Activity activity){
        return StatusBarLightUtil.setStatusBarIsLight(activity, true);
    }
    public static boolean setStatusBarIsLight(Activity activity, boolean isLight){
        return StatusBarLightUtil.setStatusBarIsLight(activity, isLight);
    }
    public static boolean setStatusBarIsLight(Dialog dialog){
        return StatusBarLightUtil.setStatusBarIsLight(dialog, true);
    }
    public static boolean setStatusBarIsLight(Dialog dialog, boolean isLight){
        return StatusBarLightUtil.setStatusBarIsLight(dialog, isLight);
    }

    /**
     * 沉浸到statusbar
     * @param activity
     */
    public static void setTranslucentStatusBar(Activity activity){
        // Below KitKat (API 19) this does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * 设置view高度至statusbarheight
     * @param mContext
     * @param view
     */
    public static void setViewToStatusBarHeight(Context mContext, View view){
        // The view must already have layout params, for example from inflation into a parent,
        // since the height is written into that object and then reapplied.
        ViewGroup.LayoutParams params=view.getLayoutParams();
        params.height=getStatusBarHeight(mContext);
        view.setLayoutParams(params);
    }
    /**
     * 获取StatusBar高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context){
        int result = 0;
        // getIdentifier returns 0 when the resource is absent, and the result then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        // XM Check
        Logger.e("#####", "xmStatusBarHeight" + getXMStatusBarHeight(context));

        // HW Check
        if (hasNotchInScreen(context)) {
            int[] notchSize = getNotchSize(context);
            Logger.e("#####", "hwStatusBarHeight" + notchSize[0] + "-->" + notchSize[1]);
        }


        return result;
    }

    /**
     * Reads the framework notch_height dimension. It returns 0 when that is absent or any
     * exception occurs.
     */
    public static int getXMStatusBarHeight(Context context) {
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                Logger.e("#####", "xmresourceId <= 0");
            }
        } catch (Exception e) {
            Logger.e("#####", "xmException" + e.getMessage());
        }

        return result;
    }

    /**
     * 判断是否有刘海
     * @param context
     * @return
     */
    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            // The vendor class is loaded through the app's class loader. When it is absent,
            // ClassNotFoundException is caught and false is returned.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is invoked with the Class object as receiver, which the reflective call
            // ignores for a static method.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("#####", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("#####", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("#####", "hasNotchInScreen Exception");
        } finally {
            Logger.e("#####", "ret " + ret);
            // The return inside finally ends the method with ret in every case, so any throwable
            // inside the try yields false.
            return ret;
        }
    }

    /**
     * 获取刘海尺寸：width、height
     * int[0]值为刘海宽度 int[1]值为刘海高度。
     * @param context
     * @return
     */
    public static int[] getNotchSize(Context context) {
        // {0, 0} is returned whenever the reflective lookup or call fails.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("#####", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("#####", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("#####", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }




}
