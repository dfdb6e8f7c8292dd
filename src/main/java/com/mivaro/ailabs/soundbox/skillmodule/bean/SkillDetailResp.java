/*
 * Extends the shared response base with one SkillDetailData payload, which is null until setData
 * assigns it.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

public class SkillDetailResp extends BaseRespBean {
    private SkillDetailData data;

    public SkillDetailData getData() {
        return data;
    }

    public void setData(SkillDetailData data) {
        this.data = data;
    }
}
