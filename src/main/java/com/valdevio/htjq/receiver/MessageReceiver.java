/*
 * Handles callbacks from the Tencent XG push SDK, acting only on text messages. A text message
 * calls into the statically held MainActivity and posts a notification that opens it; if either
 * step throws, a notification that opens LauncherActivity is posted instead. Registration,
 * unregistration and tag results are ignored, while notification clicks and displays are only
 * logged.
 */
package com.valdevio.htjq.receiver;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.lorrovik.alib.utils.NotificationUtil;
import com.valdevio.htjq.R;
import com.valdevio.htjq.ui.LauncherActivity;
import com.valdevio.htjq.ui.MainActivity;

public class MessageReceiver extends XGPushBaseReceiver {
    public static final String TAG = "MessageReceiver";

    /**
     * While this is null, callReceiveMsg throws NullPointerException, which onTextMessage catches
     * to take the launcher path.
     */
    public static MainActivity mainActivity;

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.e(TAG, "onTextMessage");

        // Catching Throwable covers failures from either call, so any error ends in the fallback
        // notification.
        try {
            mainActivity.callReceiveMsg();
            NotificationUtil.showNotify2(mainActivity, R.mipmap.app_icon, xgPushTextMessage.getTitle(), xgPushTextMessage.getContent(), MainActivity.class, 1);
        } catch (Throwable e) {
            // Main activity unavailable: notify through the launcher instead
            e.printStackTrace();
            // The receiver's own context is used here, so this path needs no live MainActivity.
            NotificationUtil.showNotify(context, R.mipmap.app_icon, xgPushTextMessage.getTitle(), xgPushTextMessage.getContent(), LauncherActivity.class, 1);
        }

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        Log.e(TAG, "onNotifactionClickedResult");
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Log.e(TAG, "onNotifactionShowedResult");
    }
}
