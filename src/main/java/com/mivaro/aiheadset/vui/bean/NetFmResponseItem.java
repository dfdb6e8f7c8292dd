/*
 * One network radio episode: id, title, author, album, a play address and an image address, all
 * strings and null until set. It has no response type; NetFmSingleResponseItem groups these in a
 * list.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 网络电台的一集节目
 */
public class NetFmResponseItem {

    private String id;
    private String title;
    private String author;
    private String album;
    /**
     * Held as given; nothing here checks that it is a valid address.
     */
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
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
