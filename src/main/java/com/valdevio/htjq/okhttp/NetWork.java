/*
 * Sends requests on a shared OkHttp client and turns each reply into one callback on the main
 * thread. OkHttp answers on a background thread. The body is parsed with fastjson into the runtime
 * class of the response object passed in. A code of "0" goes to succeed, and any other outcome
 * goes to fail.
 */
package com.valdevio.htjq.okhttp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The app's calls: the reply is parsed into the class of the response object handed in; code "0"
 * reaches succeed, anything else reaches error (or the log when no error listener is given), both on
 * the main thread.
 */
public class NetWork {

    public static final String TAG = "NetWork";

    /**
     * One client for every call, so all calls share its connection pool and threads.
     */
    static OkHttpClient client = new OkHttpClient();

    public static void request(BaseRequest request, BaseNetResponse response, OnHttpSucceedLitener succeed) {
        request(request, response, succeed, null);
    }

    public static void request(BaseRequest request, BaseNetResponse response, OnHttpSucceedLitener succeed,
                               OnHttpErrorListener error) {
        call(null, request, response, succeed, error);
    }

    /**
     * Here the activity is used to get back onto the main thread. The plain request methods use a
     * main-looper Handler instead.
     */
    public static void upload(Activity activity, UploadRequest request, BaseNetResponse response,
                              OnHttpSucceedLitener succeed, OnHttpErrorListener error) {
        call(activity, request, response, succeed, error);
    }

    private static void call(Activity activity, BaseRequest request, BaseNetResponse response,
                             OnHttpSucceedLitener succeed, OnHttpErrorListener error) {
        Log.i(TAG, "request " + request.getMethodName());
        // enqueue returns at once. The callbacks below run on OkHttp's worker threads.
        client.newCall(request.buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(activity, error, "网络请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response reply) {
                BaseNetResponse parsed;
                try {
                    String body = reply.body().string();
                    Log.i(TAG, request.getMethodName() + " -> " + body);
                    // The passed-in instance only supplies the class, and is never filled itself.
                    // succeed receives a new object.
                    parsed = JSON.parseObject(body, response.getClass());
                } catch (Exception e) {
                    fail(activity, error, "网络服务错误：" + e.getMessage());
                    return;
                }
                // A body of JSON null, or any code other than "0", counts as failure. The server's
                // msg is used when it has one.
                if (parsed == null || !"0".equals(parsed.getCode())) {
                    boolean hasMsg = parsed != null && !TextUtils.isEmpty(parsed.getMsg());
                    fail(activity, error, hasMsg ? parsed.getMsg() : "网络服务错误");
                } else if (succeed != null) {
                    // A successful call with no succeed listener does nothing.
                    onMain(activity, () -> succeed.succeed(parsed));
                }
            }
        });
    }

    /**
     * With no error listener, the message only reaches the log.
     */
    private static void fail(Activity activity, OnHttpErrorListener error, String msg) {
        if (error == null) {
            Log.e(TAG, msg);
        } else {
            onMain(activity, () -> error.onError(msg));
        }
    }

    /**
     * Both branches run the callback later on the main thread, never on the worker thread.
     */
    private static void onMain(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
