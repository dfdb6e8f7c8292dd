/*
 * Carries a single tv_skill_id string alongside whatever BaseRespBean contributes, and serves as
 * the data payload of ConfigValueResp.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

public class ConfigValue extends BaseRespBean {

    private String tv_skill_id;

    public String getTv_skill_id() {
        return tv_skill_id;
    }

    public void setTv_skill_id(String tv_skill_id) {
        this.tv_skill_id = tv_skill_id;
    }
}
