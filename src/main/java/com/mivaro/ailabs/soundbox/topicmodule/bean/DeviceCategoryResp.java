/*
 * Response body for a device category query: the common fields of BaseRespBean plus a list of
 * DeviceCategoryBean entries in data.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

public class DeviceCategoryResp extends BaseRespBean {
    private List<DeviceCategoryBean> data;
    public List<DeviceCategoryBean> getData() {
        return data;
    }
    public void setData(List<DeviceCategoryBean> data) {
        this.data = data;
    }
}
