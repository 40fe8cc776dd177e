/*
 * Body for saving this install's push id, together with the platform name.
 */
package com.valdevio.htjq.request;

/**
 * The body of savePushId: the platform and this install's push id.
 */
public class JPushParam {
    private String platform;
    private String pushId;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
