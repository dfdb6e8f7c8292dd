/*
 * Extends BaseRespBean with a list of QueryHomeFunListData in data; the list reference is stored
 * and returned as given, and is null until set.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

public class QueryHomeFunListResp extends BaseRespBean {
    private List<QueryHomeFunListData> data;

    public List<QueryHomeFunListData> getData() {
        return data;
    }

    public void setData(List<QueryHomeFunListData> data) {
        this.data = data;
    }
}
