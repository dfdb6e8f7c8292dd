/*
 * A programme set that is itself an AudioInfo: its title is the album name, its image is img, its
 * play URL comes from the first programme, and its id and parent id come from AudioInfoList.
 */
package com.mivaro.voicecontroller.bean.audio;

/**
 * 网络电台专辑：同一专辑的节目
 */
public class NetFMSet extends AudioInfoList<NetFMInfo> implements AudioInfo {

    private String album;
    private String anchor;
    private String img;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String getTitle() {
        // Returns album, so a set whose album was never set has a null title.
        return album;
    }

    /**
     * The first programme's stream, or null for an empty set.
     */
    @Override
    public String getPlayUrl() {
        return isEmpty() ? null : get(0).getPlayUrl();
    }

    @Override
    public String getImageUrl() {
        return img;
    }
}
