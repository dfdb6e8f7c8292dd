/*
 * Plain bean for one custom record: time, key, category, label and data as strings, set together
 * by the five-argument constructor or one by one through setters. toString gives the full record
 * as JSON through JsonUtils, while toLogString gives a shorter line that leaves out time.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * One custom record of the host app (key, category, label and its formatted data).
 */
public class CustomDataBean {
    private String time;
    private String key;
    private String category;
    private String label;
    /**
     * Held as already formatted text; the bean neither parses nor checks it.
     */
    private String data;

    public CustomDataBean() {
    }

    public CustomDataBean(String time, String key, String category, String label, String data) {
        this.time = time;
        this.key = key;
        this.category = category;
        this.label = label;
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * Null fields print as null, and commas inside values are not escaped.
     */
    public String toLogString() {
        return "key:" + key + ",category:" + category + ",label:" + label + ",data:" + data;
    }
}
