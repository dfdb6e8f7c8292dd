/*
 * Names one group of pits and holds its PitListBean entries; both fields are null until set, and
 * getPitList returns the same list reference that was stored.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import java.util.List;

public class SkillGroupListData {

    private String pitGroupName;
    private List<PitListBean> pitList;

    public String getPitGroupName() {
        return pitGroupName;
    }

    public void setPitGroupName(String pitGroupName) {
        this.pitGroupName = pitGroupName;
    }

    public List<PitListBean> getPitList() {
        return pitList;
    }

    public void setPitList(List<PitListBean> pitList) {
        this.pitList = pitList;
    }
}
