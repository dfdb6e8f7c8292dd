/*
 * Serializable topic category with a numeric id and a display name, so it can be passed as an
 * Intent or Bundle extra.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.io.Serializable;

/**
 * 话题分类
 */
public class CategoryListBean implements Serializable {
    private int categoryId;
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
