/*
 * Update offer from the server. The version code is kept as a String, next to the apk address.
 */
package com.valdevio.htjq.mapper;

import java.io.Serializable;

/**
 * The latest version the server offers: its version code and the apk address.
 */
public class Version implements Serializable {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
