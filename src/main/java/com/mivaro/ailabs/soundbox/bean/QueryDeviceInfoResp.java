/*
 * Extends BaseRespBean with a single QueryDeviceInfoRespData in data, which is null until setData
 * stores one.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

public class QueryDeviceInfoResp extends BaseRespBean {
    private QueryDeviceInfoRespData data;

    public QueryDeviceInfoRespData getData() {
        return data;
    }

    public void setData(QueryDeviceInfoRespData data) {
        this.data = data;
    }
}
