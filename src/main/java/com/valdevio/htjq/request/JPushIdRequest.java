/*
 * Builds a POST to modules/person/savePushId, sending the token in the x-access-token header and
 * platform and pushId as parameters.
 */
package com.valdevio.htjq.request;

import com.lorrovik.alib.networks.commons.BaseRequest;

/*保存推送ID网络请求*/


public class JPushIdRequest extends BaseRequest {
    public JPushIdRequest(String platform,String pushId,String token) {
        setMethodName("modules/person/savePushId");
        post();
        addHeader("x-access-token",token);
        addParam("platform",platform);
        addParam("pushId",pushId);
    }
}
