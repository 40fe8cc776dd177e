package com.lorrovik.alib.networks.commons.request;

import com.lorrovik.alib.networks.commons.BaseRequest;

/** Test request: NetWork answers it with response.PingResponse. */
public class PingRequest extends BaseRequest {
}
