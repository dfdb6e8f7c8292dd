/*
 * Response bean wrapping one QzTopicDetail in data, which stays null when the response carries no
 * detail.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import java.io.Serializable;

/**
 * 话题详情
 */
public class QzTopicDetailRes extends BaseRespBean implements Serializable {
    private QzTopicDetail data;

    public QzTopicDetail getData() {
        return data;
    }

    public void setData(QzTopicDetail data) {
        this.data = data;
    }
}
