/*
 * Wraps the topic video list; getList returns the stored list itself, or null until one is set.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.util.List;

/**
 * 首页专题视频列表
 */
public class HomeVideoList {
    private List<HomeVideo> list;

    public List<HomeVideo> getList() {
        return list;
    }

    public void setList(List<HomeVideo> list) {
        this.list = list;
    }
}
