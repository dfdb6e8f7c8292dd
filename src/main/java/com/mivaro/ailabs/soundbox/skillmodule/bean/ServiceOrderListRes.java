/*
 * Extends the shared response base with one ServiceOrderRes payload, which is null until setData
 * stores it.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

public class ServiceOrderListRes extends BaseRespBean {
    private ServiceOrderRes data;

    public ServiceOrderRes getData() {
        return data;
    }

    public void setData(ServiceOrderRes data) {
        this.data = data;
    }
}
