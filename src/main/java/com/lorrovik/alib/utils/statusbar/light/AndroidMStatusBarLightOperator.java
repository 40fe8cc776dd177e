/*
 * Switches status bar icons between light and dark through the window's system UI visibility flags
 * on API 23 and above. Below API 23 it returns false so the caller can try other operators.
 */
package com.lorrovik.alib.utils.statusbar.light;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏黑色字体图标，
 * 适配4.4以上版本MIUI、Flyme和6.0以上版本其他Android
 */

public class AndroidMStatusBarLightOperator implements StatusBarLightOperator {

    @Override
    public boolean setStatusBarLightMode(Window window, boolean isStatusStarLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isStatusStarLight) {

                // The light status bar flag only takes effect when the window draws the system bar
                // backgrounds.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                View decorView = window.getDecorView();
                // setSystemUiVisibility replaces every existing visibility flag, not just the
                // light status bar bit. Passing 0 in the else branch clears them all too.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(0);
            }
            return true;
        }
        return false;
    }
}
