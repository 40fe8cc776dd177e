// Stand-in for the Tencent XG push SDK's receiver base (com.tencent.android.tpush, not served by any
// registry here): the client side only. A push broadcast (ACTION, with EXTRA_TYPE and its data) is
// turned into the callback that the app's receiver overrides. No push server is contacted.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /** The broadcast a delivered push arrives as; the manifest gives the app's receiver this action. */
    public static final String ACTION = "com.tencent.android.tpush.action.PUSH";
    /** One of the TYPE_ values. */
    public static final String EXTRA_TYPE = "type";
    /** int result code of a register, unregister or tag operation (0 is success). */
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_UNREGISTER = "unregister";
    public static final String TYPE_SET_TAG = "setTag";
    public static final String TYPE_DELETE_TAG = "deleteTag";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_SHOWED = "showed";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        int code = intent.getIntExtra(EXTRA_CODE, 0);
        String tag = intent.getStringExtra(EXTRA_TAG);
        switch (String.valueOf(intent.getStringExtra(EXTRA_TYPE))) {
            case TYPE_TEXT:
                onTextMessage(context, new XGPushTextMessage(
                        intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case TYPE_REGISTER:
                onRegisterResult(context, code, new XGPushRegisterResult());
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, code, tag);
                break;
            case TYPE_DELETE_TAG:
                onDeleteTagResult(context, code, tag);
                break;
            case TYPE_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult());
                break;
            case TYPE_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult());
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
