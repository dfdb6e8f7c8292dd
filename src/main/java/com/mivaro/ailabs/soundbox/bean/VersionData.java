/*
 * Wraps the list of version description entries; getData returns the stored list, or null until
 * one is set.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.util.List;

/**
 * 版本说明数据
 */
public class VersionData {
    private List<VersionDesc> data;

    public List<VersionDesc> getData() {
        return data;
    }

    public void setData(List<VersionDesc> data) {
        this.data = data;
    }
}
