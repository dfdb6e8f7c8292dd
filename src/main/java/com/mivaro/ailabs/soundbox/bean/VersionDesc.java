/*
 * One entry of version notes: a subtitle with its content text, both plain strings that stay null
 * until set.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 版本说明条目
 */
public class VersionDesc {
    private String subtitle;
    private String content;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
