/*
 * Extends BaseRespBean with a list of QueryWallPaperListData in data, null until set and returned
 * as the same list reference.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

public class QueryWallPaperListResp extends BaseRespBean {
    private List<QueryWallPaperListData> data;

    public List<QueryWallPaperListData> getData() {
        return data;
    }

    public void setData(List<QueryWallPaperListData> data) {
        this.data = data;
    }
}
