/*
 * Requests modules/version/getVersion with platform as its only parameter, and sets no HTTP method
 * itself.
 */
package com.valdevio.htjq.request;

import com.lorrovik.alib.networks.commons.BaseRequest;

/*获取最新版本请求*/

public class UpdateVersionRequest extends BaseRequest {
    public UpdateVersionRequest(String platform){
        setMethodName("modules/version/getVersion");
        addParam("platform",platform);
    }
}
