/*
 * Study item holding a share address and title. It is Serializable so it can travel as an intent
 * extra.
 */
package com.valdevio.htjq.mapper;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The study item the page hands on (sent as share_url and share_title), passed in an intent.
 */
public class ShareMapper implements Serializable {
    /**
     * JSONField maps the snake_case JSON names onto the camelCase fields.
     */
    @JSONField(name = "share_url")
    private String shareUrl;
    @JSONField(name = "share_title")
    private String shareTitle;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
}
