/*
 * Extends BaseRespBean with a QueryUpdateClientVersionData payload, which stays null until it is
 * set.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

/**
 * 客户端新版本查询应答
 */
public class QueryUpdateClientVersionResp extends BaseRespBean {
    private QueryUpdateClientVersionData data;

    public QueryUpdateClientVersionData getData() {
        return data;
    }
}
