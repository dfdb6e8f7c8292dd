/*
 * Extends the shared response base with a list of SkillGroupListData groups, each holding its own
 * pit list; the list is null until setData is called.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;

import java.util.List;

public class SkillGroupListResp extends BaseRespBean {
    private List<SkillGroupListData> data;

    public List<SkillGroupListData> getData() {
        return data;
    }

    public void setData(List<SkillGroupListData> data) {
        this.data = data;
    }
}
