/*
 * fastjson fills data through setData with a Ping, and getData is overridden to return Ping, so
 * callers read getData().name without a cast.
 */
package com.lorrovik.alib.networks.commons.response;

import com.lorrovik.alib.networks.commons.BaseResponse;

/** Test response that fastjson fills for request.PingRequest. */
public class PingResponse extends BaseResponse {
    private Ping data;

    @Override
    public Ping getData() {
        return data;
    }

    public void setData(Ping data) {
        this.data = data;
    }

    public static class Ping {
        public String name;
    }
}
