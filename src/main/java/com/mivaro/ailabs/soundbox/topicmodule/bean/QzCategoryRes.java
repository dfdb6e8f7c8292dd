/*
 * Response bean whose data is a list of QzCategory entries, null when the response has none; it is
 * Serializable together with its elements.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import java.io.Serializable;
import java.util.List;

/**
 * 圈子分类列表
 */
public class QzCategoryRes extends BaseRespBean implements Serializable {
    private List<QzCategory> data;

    public List<QzCategory> getData() {
        return data;
    }

    public void setData(List<QzCategory> data) {
        this.data = data;
    }
}
