/*
 * Data holder for one customer-service entry: name is the label, and flag chooses what is done
 * with value or url. It has no logic; every value comes back exactly as set, and flag is 0 until
 * set.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 联系客服条目; flag 3 opens url, flag 2 dials value, others copy value
 */
public class ExtInfoContactBean {
    private String name;
    private String value;
    private int flag;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
