/*
 * Wraps the hot-function list; the stored list is returned as is, or null until one is set.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.util.List;

/**
 * 首页热门功能列表
 */
public class HomeHotList {
    private List<HomeHot> list;

    public List<HomeHot> getList() {
        return list;
    }

    public void setList(List<HomeHot> list) {
        this.list = list;
    }
}
