/*
 * Wraps the shortcut list; getList returns the stored list itself, or null until one is set.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.util.List;

/**
 * 首页快捷功能列表
 */
public class HomeDefaultList {
    private List<HomeDefault> list;

    public List<HomeDefault> getList() {
        return list;
    }

    public void setList(List<HomeDefault> list) {
        this.list = list;
    }
}
