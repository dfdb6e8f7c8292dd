/*
 * Holds a list of QueryTotalFunCategoryListData in data and, like QueryFunCategoryListResp, does
 * not extend BaseRespBean.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.util.List;

public class QueryTotalFunCategoryListResp {
    private List<QueryTotalFunCategoryListData> data;

    public List<QueryTotalFunCategoryListData> getData() {
        return data;
    }

    public void setData(List<QueryTotalFunCategoryListData> data) {
        this.data = data;
    }
}
