/*
 * Common server reply holding a code, a message and a payload. Subclasses fix the payload's type.
 */
package com.valdevio.htjq.okhttp;

/**
 * What the server answers: code ("0" is success), msg and the payload in data. NetWork fills the
 * class of the response object handed in, so a subclass fixes the payload's type.
 */
public class BaseNetResponse<T> {
    /**
     * code is a String, and only the exact text "0" counts as success.
     */
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
