/*
 * Called on the main thread with a parsed reply whose code is "0".
 */
package com.valdevio.htjq.okhttp;

/**
 * Receives the parsed response of a call whose code is "0", on the main thread.
 */
public interface OnHttpSucceedLitener {
    void succeed(BaseNetResponse response);
}
