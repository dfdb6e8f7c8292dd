/*
 * Extends the shared response base with a data field holding a list of BannerInfoData entries,
 * which stays null until setData is called.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

public class BannerInfoResp extends BaseRespBean {

    private List<BannerInfoData> data;

    public List<BannerInfoData> getData() {
        return data;
    }

    public void setData(List<BannerInfoData> data) {
        this.data = data;
    }
}
