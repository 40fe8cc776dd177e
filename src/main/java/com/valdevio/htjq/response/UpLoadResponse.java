package com.valdevio.htjq.response;

import com.valdevio.htjq.okhttp.BaseNetResponse;

/*上传文件返回: data is the uploaded file's address*/
public class UpLoadResponse extends BaseNetResponse<String> {
}
