/*
 * Turns the dark status bar icon bit on or off in the window attributes by reflecting on hidden
 * fields of WindowManager.LayoutParams. On builds without those fields, getDeclaredField throws,
 * the exception is caught, and false is returned. It returns true only after the bit has been
 * written and the attributes reapplied.
 */
package com.lorrovik.alib.utils.statusbar.light;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 设置状态栏黑色字体图标，
 * 适配4.4以上版本MIUI、Flyme和6.0以上版本其他Android
 */

public class FlymeStatusBarLightOperator implements StatusBarLightOperator {

    @Override
    public boolean setStatusBarLightMode(Window window, boolean isStatusStarLight) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, so it is read with a null receiver. meizuFlags is
                // per instance and is read from lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isStatusStarLight) {
                    // Only this bit changes. Example: value 0b0100 with bit 0b0001 gives 0b0101
                    // when set and stays 0b0100 when cleared.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Reapplying the attributes makes the window pick up the changed flags field.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
