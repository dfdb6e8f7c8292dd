/*
 * Skill category record that carries only its detail icon url, held as a plain string.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

/**
 * 技能分类信息
 */
public class CategoryInfoBean {
    private String categoryDetailIcon;

    public String getCategoryDetailIcon() {
        return categoryDetailIcon;
    }

    public void setCategoryDetailIcon(String categoryDetailIcon) {
        this.categoryDetailIcon = categoryDetailIcon;
    }
}
