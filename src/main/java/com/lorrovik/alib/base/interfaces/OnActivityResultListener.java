/*
 * Callback taking an activity's request code, result code and returned intent.
 */
package com.lorrovik.alib.base.interfaces;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
