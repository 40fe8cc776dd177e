/*
 * Called on the main thread with the reason a call failed.
 */
package com.valdevio.htjq.okhttp;

/**
 * Receives the server's message (or the failure's) when a call does not succeed, on the main thread.
 */
public interface OnHttpErrorListener {
    void onError(String error);
}
