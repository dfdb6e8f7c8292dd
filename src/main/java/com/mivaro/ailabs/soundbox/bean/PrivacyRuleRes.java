/*
 * Adds a PrivacyRuleData in data to the fields inherited from BaseRespBean; data stays null until
 * setData is called.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

/**
 *隐私权限请求响应
 */
public class PrivacyRuleRes extends BaseRespBean {

    private PrivacyRuleData data;

    public PrivacyRuleData getData() {
        return data;
    }

    public void setData(PrivacyRuleData data) {
        this.data = data;
    }
}
