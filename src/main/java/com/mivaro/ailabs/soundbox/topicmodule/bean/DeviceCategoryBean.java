/*
 * Mutable smart-home device category with a string id, a name and an icon url. Unlike the topic
 * category, its id is kept as text, so it is compared as a string, not a number.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

/**
 * 智能家居设备分类
 */
public class DeviceCategoryBean {
    private String categoryId;
    private String categoryName;
    private String categoryIcon;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }
}
