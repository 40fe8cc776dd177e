/*
 * Sends BaseRequest objects asynchronously through one shared OkHttpClient and returns results to
 * callbacks on the UI thread. request builds the OkHttp Request, optionally shows the shared
 * loading dialog, and enqueues the call. Transport failures go straight to error. A received body
 * goes through analysis, which checks the code/msg/data envelope and, via createResponse, parses
 * it into a response class found from the request's class name. The resulting code then picks
 * success, error or no callback, and success and error both hide the loading dialog. init must run
 * before any request that should use its timeouts, since each request reads mOkHttpClient when it
 * is sent.
 */
package com.lorrovik.alib.networks.commons;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrovik.alib.base.BaseApplication;
import com.lorrovik.alib.base.C;
import com.lorrovik.alib.networks.dialog.NetLoading;
import com.lorrovik.alib.networks.interfaces.OnErrorCallback;
import com.lorrovik.alib.networks.interfaces.OnSuccessCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetWork {

    public static final String TAG = "network1";

    /**
     * One dialog shared by all requests; whichever success or error runnable runs hides it.
     */
    static NetLoading netLoading = NetLoading.getInstance();

    /**
     * A default client with OkHttp's own timeouts, used until init replaces it.
     */
    static OkHttpClient mOkHttpClient = new OkHttpClient();

    public static void init() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(10, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(10, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        // Calls already enqueued keep the client they were created on; only later requests get
        // these 10 s connect, 10 s write and 30 s read timeouts.
        mOkHttpClient = okHttpBuilder.build();
    }

    private static BaseResponse analysis(BaseRequest request, Response response) {
        try {
            // Reads the whole body as text; string() consumes it, so the body cannot be read a
            // second time.
            String result = response.body().string();
            Log.i(TAG, "请求成功 success -> 原始数据 : " + result);
            JSONObject jsonObject = JSONObject.parseObject(result);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String dataStr = jsonObject.getString("data");
            // The error path needs both a missing data field (or empty body) and a non-success
            // code. A success code with no data, or any code with data, still goes on to
            // createResponse and is dispatched by its code.
            if ((TextUtils.isEmpty(dataStr) || TextUtils.isEmpty(result)) && !C.network.code_success.equals(code)) {
                // An invalid code without data becomes a response with code_invalid, which request
                // then drops without any callback.
                if (C.network.code_invalid.equals(code)) {
                    return new BaseResponse("invalid", C.network.code_invalid);
                }
                Log.i(TAG, "请求回数据解析错误 - > 原始数据 : " + result);
                String errorMsg = TextUtils.isEmpty(msg) ? "网络服务错误" : msg;
                return new BaseResponse(errorMsg, C.network.code_fail);
            }
            Log.i(TAG, "请求成功 success - > 数据体 : " + dataStr);
            // The whole envelope, not just data, is parsed into the response class, so that class
            // sees code and msg as well.
            String responseStr = jsonObject.toJSONString();
            return createResponse(request, responseStr);
        } catch (Exception e) {
            Log.e(TAG, "请求过程中发生错误。错误信息如下 : " + e.toString());
            if (e instanceof ClassNotFoundException) {
                return new BaseResponse("请求错误", C.network.code_fail);
            }
            return new BaseResponse("网络服务错误", C.network.code_fail);
        }
    }

    private static BaseResponse createResponse(BaseRequest request, String responseStr) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // The response class name is the request's full name with its first "request" and then its
        // first "Request" replaced; com.a.request.LoginRequest becomes
        // com.a.response.LoginResponse. That class must exist under the derived name and extend
        // BaseResponse.
        String requestClassName = request.getClass().getName();
        String responseClassName = requestClassName.replaceFirst("request", "response");
        responseClassName = responseClassName.replaceFirst("Request", "Response");
        Log.i(TAG, "请求完成，生成接收类 -> \n requestClassName = " + requestClassName + "\n  responseClassName = " + responseClassName);
        Class responseClass = Class.forName(responseClassName);
        return (BaseResponse) JSON.parseObject(responseStr, responseClass);
    }

    private static void success(Activity activity, OnSuccessCallback successCallback, OnErrorCallback errorCallback, BaseResponse response) {
        // OkHttp delivers results on its own thread, so callbacks are posted to the activity's UI
        // thread before they can touch views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (netLoading != null) {
                        netLoading.hide();
                    }
                    if (successCallback != null) {
                        successCallback.onSuccess(response);
                    }
                } catch (Exception e) {
                    // An exception thrown by onSuccess is turned into an onError call with
                    // code_handle_error.
                    e.printStackTrace();
                    errorCallback.onError(new BaseResponse("处理错误", C.network.code_handle_error));
                }
            }
        });
    }

    private static void error(Activity activity, OnErrorCallback errorCallback, BaseResponse error) {
        // With no activity given, the base activity from BaseApplication is used to reach the UI
        // thread.
        if (activity == null) {
            activity = BaseApplication.getBaseActivity();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (netLoading != null) {
                        netLoading.hide();
                    }
                    if (errorCallback != null) {
                        errorCallback.onError(error);
                    }
                } catch (Exception e) {
                    // Exceptions thrown by onError are only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the loading dialog and reports errors as a short Toast of the response message; the
     * Toast is raised inside error's UI-thread runnable.
     */
    public static void request(final Activity activity, final BaseRequest request, final OnSuccessCallback successCallback) {
        NetWork.request(activity, request, successCallback, new OnErrorCallback() {
            @Override
            public void onError(BaseResponse response) {
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same default Toast handling, with the loading dialog optional.
     */
    public static void request(Activity activity, BaseRequest request, OnSuccessCallback successCallback,
                               boolean isShowLoading) {
        NetWork.request(activity, request, successCallback, new OnErrorCallback() {
            @Override
            public void onError(BaseResponse response) {
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }, isShowLoading);
    }

    /**
     * The loading dialog is shown by default.
     */
    public static void request(Activity activity, BaseRequest request, OnSuccessCallback successCallback, OnErrorCallback errorCallback) {
        NetWork.request(activity, request, successCallback, errorCallback, true);
    }

    public static void request(final Activity activity, final BaseRequest baseRequest, final OnSuccessCallback successCallback, final OnErrorCallback errorCallback, boolean isShowLoading) {

        // The dialog appears before the request is built, so a build failure still reaches error,
        // which hides it.
        if (netLoading != null && isShowLoading) {
            netLoading.show(activity, baseRequest.getLoadingContent());
        }

        Log.i(TAG, "开始请求 接口名 -> " + baseRequest.getMethodName());

        try {
            // A build failure, such as a POST with no body, reaches onError as "请求错误".
            Request request = baseRequest.buildRequest();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Any transport failure, timeouts included, is reported as "请求超时" with
                    // code_fail.
                    Log.e(TAG, "网络请求失败，请检查网络质量 : error = " + e + "msg = " + e.getMessage());
                    error(activity, errorCallback, new BaseResponse("请求超时", C.network.code_fail));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // analysis never throws, because every failure inside it becomes a code_fail
                    // response, so the switch always has a code.
                    BaseResponse baseResponse = analysis(baseRequest, response);
                    // "0" reaches onSuccess and "2000" no callback; "2" and any other code reach
                    // onError.
                    switch (baseResponse.getCode()) {
                        case C.network.code_success:
                            success(activity, successCallback, errorCallback, baseResponse);
                            break;
                        case C.network.code_fail:
                            error(activity, errorCallback, baseResponse);
                            break;
                        case C.network.code_invalid:
                            break;
                        default:
                            error(activity, errorCallback, baseResponse);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            error(activity, errorCallback, new BaseResponse("请求错误", C.network.code_fail));
        }

    }
}
