/*
 * Holds a list of QueryFunCategoryListData in data. Like QueryTotalFunCategoryListResp, it does
 * not extend BaseRespBean.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.util.List;

public class QueryFunCategoryListResp{
    private List<QueryFunCategoryListData> data;

    public List<QueryFunCategoryListData> getData() {
        return data;
    }

    public void setData(List<QueryFunCategoryListData> data) {
        this.data = data;
    }
}
