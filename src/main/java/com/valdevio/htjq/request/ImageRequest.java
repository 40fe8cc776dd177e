package com.valdevio.htjq.request;

import com.valdevio.htjq.okhttp.BaseRequest;

/*图片网络请求*/
public class ImageRequest extends BaseRequest {
    /**
     * Hands the method name and the token straight to the okhttp BaseRequest.
     */
    public ImageRequest(String methodName,String token) {
        super(methodName,token);
    }
}
