/*
 * The result hook takes an activity result and does nothing with it.
 */
package com.valdevio.htjq.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 文件选择的结果处理。应用里没有打开文件选择器的地方，所以没有属于它的结果，其它结果一概不动。
 */
public class FileChooser {

    /**
     * The body is empty, so callers can forward every result without any side effect.
     */
    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
