/*
 * Data holder for one privacy document entry: a name, a title and a url, each returned exactly as
 * set and null until set.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 隐私协议条目
 */
public class Privacy {
    private String name;
    private String title;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
