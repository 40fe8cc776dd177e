/*
 * Holds an ImageMapper payload in its own field, read and written through the overridden getData
 * and setData of BaseNetResponse.
 */
package com.valdevio.htjq.response;

import com.valdevio.htjq.mapper.ImageMapper;
import com.valdevio.htjq.okhttp.BaseNetResponse;

public class ImageResponse extends BaseNetResponse<ImageMapper> {
    private ImageMapper data;

    @Override
    public ImageMapper getData() {
        return data;
    }

    @Override
    public void setData(ImageMapper data) {
        this.data = data;
    }
}
