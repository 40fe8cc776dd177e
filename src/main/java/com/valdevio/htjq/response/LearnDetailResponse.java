/*
 * Holds the LearnDetailMapper payload of a BaseNetResponse in its own field; getData returns what
 * setData last stored, or null before any call.
 */
package com.valdevio.htjq.response;

import com.valdevio.htjq.mapper.LearnDetailMapper;
import com.valdevio.htjq.okhttp.BaseNetResponse;

/*学习详情信息返回*/
public class LearnDetailResponse extends BaseNetResponse<LearnDetailMapper> {

    private LearnDetailMapper data;

    @Override
    public LearnDetailMapper getData() {
        return data;
    }

    @Override
    public void setData(LearnDetailMapper mapper) {
        this.data = mapper;
    }
}
