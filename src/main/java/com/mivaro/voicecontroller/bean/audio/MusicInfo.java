/*
 * A mutable song record: the common audio fields plus artist, album, numeric album and singer ids,
 * a song code, publication time text and source. Unlike the other single-item audio classes here,
 * its id starts as null rather than a random UUID, so getId returns null until setId is called.
 */
package com.mivaro.voicecontroller.bean.audio;

/**
 * 一首歌曲（音乐服务返回）
 */
public class MusicInfo implements AudioInfo {

    private String id;
    private String title;
    private String artist;
    private String album;
    /**
     * albumId and singerId are ints, so an unset one reads as 0 rather than null.
     */
    private int albumId;
    private int singerId;
    private String songMid;
    /**
     * Kept as text exactly as supplied; nothing here parses it as a date.
     */
    private String timePublic;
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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getSingerId() {
        return singerId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public String getSongMid() {
        return songMid;
    }

    public void setSongMid(String songMid) {
        this.songMid = songMid;
    }

    public String getTimePublic() {
        return timePublic;
    }

    public void setTimePublic(String timePublic) {
        this.timePublic = timePublic;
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
