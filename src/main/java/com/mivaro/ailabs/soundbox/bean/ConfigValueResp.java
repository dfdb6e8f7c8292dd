/*
 * Wraps a ConfigValue as data alongside the BaseRespBean fields; data is null until setData stores
 * one.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

public class ConfigValueResp extends BaseRespBean {

    private ConfigValue data;

    public ConfigValue getData() {
        return data;
    }

    public void setData(ConfigValue data) {
        this.data = data;
    }
}
