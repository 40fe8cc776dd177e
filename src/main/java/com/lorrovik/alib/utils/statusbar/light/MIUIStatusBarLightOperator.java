/*
 * Toggles dark status bar icons through the vendor MiuiWindowManager$LayoutParams constant and the
 * window's setExtraFlags method, both found by reflection. It declines on API 23 and above,
 * returning false so the caller goes on to the next operator. Any missing class, field or method
 * is caught, and false is returned.
 */
package com.lorrovik.alib.utils.statusbar.light;

import android.os.Build;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置状态栏黑色字体图标，
 * 适配4.4以上版本MIUI、Flyme和6.0以上版本其他Android
 */

public class MIUIStatusBarLightOperator implements StatusBarLightOperator {

    @Override
    public boolean setStatusBarLightMode(Window window, boolean isStatusStarLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false without touching the window, which leaves API 23+ devices to the later
            // operators in StatusBarLightUtil.
            return false;
        }
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,
                        int.class);
                if (isStatusStarLight) {
                    // Both calls pass darkModeFlag as the second argument. The first argument is
                    // the flag to set it, or 0 to clear it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // This is reached only when the class lookup, field read and invoke all succeed.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
