/*
 * Holds one API call's settings (a method name, HTTP method, headers and parameters) and turns
 * them into an OkHttp Request in buildRequest. That method adds the headers first, then the URL
 * from stringOfAPI. POST uses the bare endpoint and every other method carries paramsMap as a
 * query string. A body is added for POST only. The body comes from the overridable
 * buildRequestBody, which here sends JSON; subclasses swap in other bodies. Setters may be called
 * in any order before the request is built, and each build reads the current field values.
 */
package com.lorrovik.alib.networks.commons;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BaseRequest {

    /**
     * The URL is this prefix followed directly by methodName, with no separator added between
     * them.
     */
    private String baseURLString = "http://api.example/server/";

    private String methodName;

    /**
     * Defaults to POST, so a request whose method is never set gets a JSON body rather than a
     * query string.
     */
    private MethodType methodType = MethodType.POST;

    /**
     * Sent as the query string for non-POST methods and as the JSON body for POST unless
     * paramsJson is set; nested maps from addChildParam become nested JSON objects.
     */
    private HashMap<String, Object> paramsMap = new HashMap<>();

    /**
     * When non-empty, sent verbatim as the POST body in place of paramsMap.
     */
    private String paramsJson = null;

    private HashMap<String, Object> headerMap = new HashMap<>();

    /**
     * Text NetWork.request passes to the loading dialog while this request runs.
     */
    private String loadingContent;

    /**
     * Any exception is printed and rethrown, so it reaches the catch in NetWork.request instead of
     * being lost.
     */
    private Request.Builder buildBuilder() throws Exception {
        Request.Builder builder = new Request.Builder();
        try {
            Log.d("开始请求 请求参数 header -> ", "key = value");
            // Header values of any type are sent as their string form via + "". A value OkHttp
            // rejects, such as non-ASCII text, fails the whole request.
            for (String key : headerMap.keySet()) {
                Log.d("          header -> ", key + " = " + headerMap.get(key));
                builder.addHeader(key, headerMap.get(key) + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return builder;
    }

    private String stringOfAPI() throws UnsupportedEncodingException {
        // A missing method name is only logged; building the URL continues.
        if (TextUtils.isEmpty(methodName)) {
            Log.e(NetWork.TAG, "未设置接口方法名");
        }
        if (MethodType.POST == methodType) {
            return baseURLString + methodName;
        } else {
            Log.d("开始请求 请求参数 param -> ", "key = value");
            // Appends "k=v&" per entry, v URL-encoded as UTF-8; deleteCharAt then drops the trailing
            // "&", or the lone "?" when there are no params. Example: {a=1, b=x y} gives
            // "?a=1&b=x+y", in HashMap order, not insertion order.
            StringBuffer stringBuffer = new StringBuffer("?");
            for (String key : paramsMap.keySet()) {
                Log.d("          param -> ", key + " = " + paramsMap.get(key));
                String paramStr = "";
                if (paramsMap.get(key) != null) {
                    paramStr = URLEncoder.encode(paramsMap.get(key) + "", "UTF-8");
                }
                stringBuffer.append(key).append("=").append(paramStr).append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            return baseURLString + methodName + stringBuffer.toString();
        }
    }

    private RequestBody buildFormBody() {
        try {
            Log.d("开始请求 请求参数 param -> ", "key = value");
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : paramsMap.keySet()) {
                Log.d("          param -> ", key + " = " + paramsMap.get(key));
                builder.add(key, paramsMap.get(key) + "");
            }
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * paramsJson wins over paramsMap; with neither set, the empty map serializes to "{}". Any
     * exception yields null, which buildRequest rejects.
     */
    private RequestBody buildJsonBody() {
        try {
            Log.d("开始请求 请求json -> ", "下方为请求参数的json");
            String json = "";
            if (TextUtils.isEmpty(paramsJson)) {
                json = JSON.toJSONString(paramsMap);
            } else {
                json = paramsJson;
            }
            Log.d("开始请求 请求json -> ", TextUtils.isEmpty(json) ? "参数json为空" : json);
            return RequestBody.create(MediaType.parse("application/json"), json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hook for the POST body; UploadFilesRequest overrides it to send multipart form data.
     */
    protected RequestBody buildRequestBody() {
        return buildJsonBody();
    }

    /**
     * DELETE is the fallback branch, so any method that is neither POST nor GET is sent as DELETE
     * with no body.
     */
    protected Request buildRequest() throws Exception {
        Request.Builder builder = this.buildBuilder();
        builder.url(stringOfAPI());
        Request request = null;
        if (methodType == MethodType.POST) {
            RequestBody requestBody = buildRequestBody();
            // A null body becomes an exception here, which NetWork.request reports through
            // onError.
            if (requestBody == null) {
                throw new Exception("RequestBody is null");
            }
            request = builder.post(requestBody).build();
        } else if (methodType == MethodType.GET) {
            request = builder.get().build();
        } else {
            request = builder.delete().build();
        }
        return request;
    }

    /**
     * 添加参数.
     *
     * @param key
     * @param value
     */
    public void addParam(String key, Object value) {
        // An empty key or null value is silently ignored; an existing key is overwritten.
        if (!TextUtils.isEmpty(key) && value != null) {
            this.paramsMap.put(key, value);
        }
    }

    /**
     * 添加一个子数据
     *
     * @param key          主数据key
     * @param value        主数据值
     * @param childMapName 子数据节点名称，从大到小排序 ：0 - length
     */
    public void addChildParam(String key, Object value, String... childMapName) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (childMapName != null && childMapName.length != 0) {
                // Names are walked from the last to the first, so the last name is the outermost
                // map and childMapName[0] holds the value. For example, addChildParam("id", 5,
                // "inner", "outer") yields paramsMap {outer={inner={id=5}}}, reusing any HashMap
                // nodes already on that path.
                Map<String, Object> curMap = paramsMap;
                for (int i = childMapName.length - 1; i >= 0; i--) {
                    String childName = childMapName[i];
                    Map<String, Object> tempMap = null;
                    Object obj = curMap.get(childName);
                    if (obj == null) {
                        tempMap = new HashMap<>();
                        curMap.put(childName, tempMap);
                    } else if (obj instanceof HashMap) {
                        tempMap = (Map<String, Object>) obj;
                    } else {
                        // A node holding a non-HashMap value is skipped and the next name is
                        // looked up in the same map; if that node is childMapName[0], the value is
                        // not stored at all.
                        continue;
                    }

                    if (i == 0) {
                        tempMap.put(key, value);
                    } else {
                        curMap = tempMap;
                    }
                }
            } else {
                // No path names means a plain top-level parameter, as with addParam.
                addParam(key, value);
            }
        }
    }

    /**
     * 添加Header.
     *
     * @param key
     * @param value
     */
    public void addHeader(String key, Object value) {
        // Same rules as addParam: an empty key or null value is ignored, and a repeated key is
        // overwritten.
        if (!TextUtils.isEmpty(key) && value != null) {
            this.headerMap.put(key, value);
        }
    }

    /**
     * 设置域名.
     *
     * @param baseURLString
     */
    public void setBaseURLString(String baseURLString) {
        this.baseURLString = baseURLString;
    }

    public void setMethodType(MethodType methodType) {
        this.methodType = methodType;
    }

    public MethodType getMethodType() {
        return this.methodType;
    }

    public void post() {
        this.methodType = MethodType.POST;
    }

    public void get() {
        this.methodType = MethodType.GET;
    }

    public void delete() {
        this.methodType = MethodType.DELETE;
    }

    public void setMethodName(String name) {

        this.methodName = name;
    }

    public String getMethodName() {
        return this.methodName;
    }

    /**
     * Passing null or an empty string goes back to serializing paramsMap.
     */
    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public String getLoadingContent() {
        return loadingContent;
    }

    public void setLoadingContent(String loadingContent) {
        this.loadingContent = loadingContent;
    }
}
