package com.valdevio.htjq.request;

import com.valdevio.htjq.okhttp.BaseRequest;

/*图片网络请求*/
public class ImageRequest extends BaseRequest {
    /**
     * Hands the url and the local file path straight to the okhttp BaseRequest.
     */
    public ImageRequest(String url,String filepath) {
        super(url,filepath);
    }
}
