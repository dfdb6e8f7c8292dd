/*
 * Extends BaseRespBean with a data payload of type QuerySocialInfoData, which stays null until it
 * is set.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

/**
 * 会员社交信息应答
 */
public class QuerySocialInfoResp extends BaseRespBean {
    private QuerySocialInfoData data;

    public QuerySocialInfoData getData() {
        return data;
    }
}
