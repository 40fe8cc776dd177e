/*
 * Builds one OkHttp POST to the server. The body is JSON, and a token, if given, goes in a header.
 * Subclasses replace only the body.
 */
package com.valdevio.htjq.okhttp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorrovik.alib.base.C;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One call to the server: a POST to C.network.base_url + methodName with the params object as JSON,
 * and the token, when there is one, in the x-access-token header.
 */
public class BaseRequest {

    private final String methodName;
    private final String token;
    /**
     * When no params are set, the body is the empty JSON object "{}".
     */
    private Object params;

    public BaseRequest(String methodName, String token) {
        this.methodName = methodName;
        this.token = token;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    String getMethodName() {
        return methodName;
    }

    /**
     * Protected so that a subclass such as UploadRequest can send a different body under the same
     * URL and header rules.
     */
    protected RequestBody buildBody() {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                params == null ? "{}" : JSON.toJSONString(params));
    }

    Request buildRequest() {
        // The base URL and method name are joined with no separator added between them.
        Request.Builder builder = new Request.Builder().url(C.network.base_url + methodName).post(buildBody());
        // A null or empty token adds no header at all.
        if (!TextUtils.isEmpty(token)) {
            builder.header("x-access-token", token);
        }
        return builder.build();
    }
}
