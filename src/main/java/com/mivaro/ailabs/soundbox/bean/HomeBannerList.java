/*
 * Wraps the banner list; getList returns the stored list itself, or null until one is set.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.util.List;

/**
 * 首页banner列表
 */
public class HomeBannerList {
    private List<HomeBanner> list;

    public List<HomeBanner> getList() {
        return list;
    }

    public void setList(List<HomeBanner> list) {
        this.list = list;
    }
}
