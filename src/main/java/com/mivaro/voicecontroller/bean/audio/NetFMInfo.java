/*
 * A mutable record for one programme of a network radio station, carrying anchor, album and source
 * next to the common audio fields; NetFMSet groups several of these in one list.
 */
package com.mivaro.voicecontroller.bean.audio;

import java.util.UUID;

/**
 * 网络电台的一期节目
 */
public class NetFMInfo implements AudioInfo {

    private String id = UUID.randomUUID().toString();
    private String title;
    private String anchor;
    /**
     * NetFMSet holds its own album field, separate from this one; nothing here keeps the two in
     * step.
     */
    private String album;
    private String source;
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

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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
