/*
 * Extends the shared response base with a single CategorySkillListData payload, which is null
 * until setData is called.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

public class CategorySkillListResp extends BaseRespBean {
    private CategorySkillListData data;

    public CategorySkillListData getData() {
        return data;
    }

    public void setData(CategorySkillListData data) {
        this.data = data;
    }
}
