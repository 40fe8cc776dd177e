/*
 * Callback, on the main thread, for when speech finishes reading a text.
 */
package com.valdevio.htjq.listener;

/**
 * 语音合成监听：一段文字读完时回调（主线程）
 */
public interface XFlistener {

    void complete();
}
