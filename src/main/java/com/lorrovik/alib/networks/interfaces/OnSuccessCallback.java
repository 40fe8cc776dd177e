/*
 * Receives the BaseResponse of a request that succeeded.
 */
package com.lorrovik.alib.networks.interfaces;

import com.lorrovik.alib.networks.commons.BaseResponse;

public interface OnSuccessCallback {
    void onSuccess(BaseResponse response);
}
