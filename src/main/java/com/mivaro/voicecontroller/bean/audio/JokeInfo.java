/*
 * A mutable joke record with text content besides the common audio fields; its id is a random UUID
 * until setId replaces it.
 */
package com.mivaro.voicecontroller.bean.audio;

import java.util.UUID;

/**
 * 一个笑话音频
 */
public class JokeInfo implements AudioInfo {

    /**
     * Generated per instance, so two jokes built from the same data still get different ids unless
     * setId is called.
     */
    private String id = UUID.randomUUID().toString();
    private String title;
    private String content;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
