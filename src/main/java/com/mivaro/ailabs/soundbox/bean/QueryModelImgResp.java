/*
 * Extends BaseRespBean with a list of QueryModelImgData in data, stored and returned by reference
 * and null until set.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

public class QueryModelImgResp extends BaseRespBean {
    private List<QueryModelImgData> data;

    public List<QueryModelImgData> getData() {
        return data;
    }

    public void setData(List<QueryModelImgData> data) {
        this.data = data;
    }
}
