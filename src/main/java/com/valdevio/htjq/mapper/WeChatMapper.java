/*
 * Identifies the mini program to open: its app id, original id and the page path inside it.
 */
package com.valdevio.htjq.mapper;

/**
 * The mini program the page asks to open.
 */
public class WeChatMapper {
    private String appid;
    private String originalId;
    private String path;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
