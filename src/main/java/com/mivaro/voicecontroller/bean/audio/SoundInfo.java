/*
 * The smallest audio record: only the four common fields, with a random UUID id per instance
 * unless setId overrides it.
 */
package com.mivaro.voicecontroller.bean.audio;

import java.util.UUID;

/**
 * 一个声音（自然声、动物叫声等）
 */
public class SoundInfo implements AudioInfo {

    /**
     * Because the id is random, two SoundInfo objects for the same sound carry different ids.
     */
    private String id = UUID.randomUUID().toString();
    private String title;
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
