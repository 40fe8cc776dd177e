/*
 * Gives subclasses the hosting activity through activity, which stays null until init runs.
 */
package com.lorrovik.alib.ui.web.tbridge;

import com.lorrovik.alib.ui.web.base.WebBaseActivity;

/**
 * JS对象 "JSBridgeModule"：子类在其中写 @JavascriptInterface 方法，通过 activity 操作页面
 */
public class JSBridgeModule {

    protected WebBaseActivity activity;

    public void init(WebBaseActivity activity) {
        this.activity = activity;
    }
}
