/*
 * Starts the given activity class from the caller activity, passing no extras and no flags.
 */
package com.lorrovik.alib.utils;

import android.app.Activity;
import android.content.Intent;

public class JumpIntent {

    public static void jump(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }
}
