/*
 * Pairs a CheckDeviceVersion payload in data with the fields inherited from BaseRespBean; data
 * stays null until set.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

public class CheckDeviceVersionResp extends BaseRespBean {

    private CheckDeviceVersion data;

    public CheckDeviceVersion getData() {
        return data;
    }

    public void setData(CheckDeviceVersion data) {
        this.data = data;
    }
}
