/*
 * Response body that adds a list of QzComment entries, held in data, to the common fields of
 * BaseRespBean.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

public class QzCommentRes extends BaseRespBean{
    private List<QzComment> data;

    public List<QzComment> getData() {
        return data;
    }

    public void setData(List<QzComment> data) {
        this.data = data;
    }
}
