/*
 * Holds a Version payload; getData overrides BaseResponse with a Version return type, while
 * setData is a plain added method.
 */
package com.valdevio.htjq.response;

import com.lorrovik.alib.networks.commons.BaseResponse;
import com.valdevio.htjq.mapper.Version;

/*获取最新版本返回*/
public class UpdateVersionResponse extends BaseResponse {

    private Version data;

    @Override
    public Version getData(){
        return data;
    }

    public void setData(Version version){
        this.data = version;
    }

}
