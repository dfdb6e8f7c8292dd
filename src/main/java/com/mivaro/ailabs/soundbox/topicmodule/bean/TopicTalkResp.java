/*
 * Response body that adds a list of TopicTalkListBean entries, held in data, to the common fields
 * of BaseRespBean.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

public class TopicTalkResp extends BaseRespBean {
    private List<TopicTalkListBean> data;

    public List<TopicTalkListBean> getData() {
        return data;
    }

    public void setData(List<TopicTalkListBean> data) {
        this.data = data;
    }
}
