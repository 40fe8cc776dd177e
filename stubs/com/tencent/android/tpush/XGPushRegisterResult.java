// Stand-in for the Tencent XG push SDK's result of a registration (com.tencent.android.tpush, not served
// here): handed to the receiver's callback; the app reads nothing from it, so it carries nothing.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    XGPushRegisterResult() {
    }
}
