/*
 * Response bean whose data is a list of QzTopicList rows, null when absent; it is Serializable
 * together with its elements.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import java.io.Serializable;
import java.util.List;

/**
 * 话题列表
 */
public class QzTopicListRes extends BaseRespBean implements Serializable {
    private List<QzTopicList> data;

    public List<QzTopicList> getData() {
        return data;
    }

    public void setData(List<QzTopicList> data) {
        this.data = data;
    }
}
