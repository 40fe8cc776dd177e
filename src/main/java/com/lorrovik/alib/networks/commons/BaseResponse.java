/*
 * Holds a message and a code, both strings, with getters and setters so it can be filled field by
 * field. getData here always returns null, so a subclass that carries data must override it.
 */
package com.lorrovik.alib.networks.commons;

/**
 * What the server answers: NetWork builds one for its own errors, and fastjson fills the response
 * class named after each request by field name.
 */
public class BaseResponse {
    private String msg;
    private String code;

    /**
     * No-argument constructor, needed for filling through setters.
     */
    public BaseResponse() {
    }

    public BaseResponse(String msg, String code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getData() {
        return null;
    }
}
