/*
 * Maps a response whose data field is a list of DeviceListBean entries, on top of whatever
 * BaseRespBean carries.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import java.util.List;

/**
 * 智能家居设备列表
 */
public class DeviceListResp extends BaseRespBean {
    private List<DeviceListBean> data;

    public List<DeviceListBean> getData() {
        return data;
    }

    public void setData(List<DeviceListBean> data) {
        this.data = data;
    }
}
