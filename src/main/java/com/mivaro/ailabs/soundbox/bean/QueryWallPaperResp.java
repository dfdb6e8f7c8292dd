/*
 * Extends BaseRespBean with a single QueryWallPaperData in data, which remains null until setData
 * stores one.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

public class QueryWallPaperResp extends BaseRespBean {
    private QueryWallPaperData data;

    public QueryWallPaperData getData() {
        return data;
    }

    public void setData(QueryWallPaperData data) {
        this.data = data;
    }
}
