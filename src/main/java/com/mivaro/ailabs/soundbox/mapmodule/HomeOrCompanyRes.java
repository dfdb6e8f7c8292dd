/*
 * Reply to the saved-address query: the base reply fields come from BaseRespBean, and data lists
 * each home or company entry.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

/**
 * 查询常用地址（家、公司）的应答。
 */
public class HomeOrCompanyRes extends BaseRespBean {
    private List<HomeOrCompany> data;

    public List<HomeOrCompany> getData() {
        return data;
    }

    public void setData(List<HomeOrCompany> data) {
        this.data = data;
    }
}
