/*
 * Sets a window's status bar to light or dark, with one implementation per kind of system.
 */
package com.lorrovik.alib.utils.statusbar.light;

import android.view.Window;

public interface StatusBarLightOperator {
    /**
     * @return true when this kind of system took the light (or dark) status bar setting
     */
    boolean setStatusBarLightMode(Window window, boolean isStatusStarLight);
}
