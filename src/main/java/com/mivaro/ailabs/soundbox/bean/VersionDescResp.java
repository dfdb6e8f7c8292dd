/*
 * Version notes response: the common fields inherited from BaseRespBean plus a VersionData
 * payload, which is null until set.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

/**
 * 版本说明
 */
public class VersionDescResp extends BaseRespBean {
    private VersionData data;

    public VersionData getData() {
        return data;
    }

    public void setData(VersionData data) {
        this.data = data;
    }
}
