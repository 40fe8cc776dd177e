package com.valdevio.htjq.response;

import com.valdevio.htjq.okhttp.BaseNetResponse;

/*保存推送ID返回*/
public class JPushIdResponse extends BaseNetResponse<Object> {
}
