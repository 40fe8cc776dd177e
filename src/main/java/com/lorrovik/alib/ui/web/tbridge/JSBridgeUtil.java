/*
 * Fires a JSBridgeReady event on document. Call it once the page has loaded, since only listeners
 * already registered receive it.
 */
package com.lorrovik.alib.ui.web.tbridge;

import com.lorrovik.alib.ui.web.base.WebBaseActivity;

public class JSBridgeUtil {

    /**
     * 通知已加载的页面 window.JSBridgeModule 可用（document 上的 JSBridgeReady 事件）
     */
    public static void injectionJSBridge(WebBaseActivity activity) {
        activity.evaluateJavascript("document.dispatchEvent(new Event('JSBridgeReady'))");
    }
}
