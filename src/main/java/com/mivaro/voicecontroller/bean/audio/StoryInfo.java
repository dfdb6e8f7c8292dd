/*
 * A mutable story record with a subtitle next to the common audio fields; it has the same shape as
 * RadioInfo, with a random UUID id per instance that setId can replace.
 */
package com.mivaro.voicecontroller.bean.audio;

import java.util.UUID;

/**
 * 一个故事音频
 */
public class StoryInfo implements AudioInfo {

    private String id = UUID.randomUUID().toString();
    private String title;
    /**
     * May stay null; getSubTitle returns whatever was last set, with no default.
     */
    private String subTitle;
    private String playUrl;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
