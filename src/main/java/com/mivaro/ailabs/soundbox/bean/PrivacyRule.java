/*
 * Holds a category name and its detail text. It implements Serializable so it can go through Java
 * serialization, and since it declares no serialVersionUID, one is computed from the class.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.io.Serializable;

/**
 * 隐私规则分类
 */
public class PrivacyRule implements Serializable {
    private String categoryName;
    private String categoryDetail;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryDetail() {
        return categoryDetail;
    }

    public void setCategoryDetail(String categoryDetail) {
        this.categoryDetail = categoryDetail;
    }
}
