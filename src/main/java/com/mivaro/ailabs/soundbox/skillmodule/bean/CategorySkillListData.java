/*
 * Pairs one CategoryInfoBean with the list of SkillListBean entries under it; both fields start
 * null, and the accessors store and return the given references without copying them.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import java.util.List;

public class CategorySkillListData {
    private CategoryInfoBean categoryInfo;
    private List<SkillListBean> skillList;

    public CategoryInfoBean getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(CategoryInfoBean categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public List<SkillListBean> getSkillList() {
        return skillList;
    }

    public void setSkillList(List<SkillListBean> skillList) {
        this.skillList = skillList;
    }
}
