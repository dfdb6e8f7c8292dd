/*
 * Serializable bean for one circle category, made of an id, a display name and a type.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.io.Serializable;

/**
 * 圈子分类; categoryType 1 video, 2 picture and text
 */
public class QzCategory implements Serializable {
    private String categoryId;
    private String categoryName;
    /**
     * Kept as a String, so the type codes are compared as text, for example "1" rather than 1, and
     * a missing value stays null.
     */
    private String categoryType;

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

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }
}
