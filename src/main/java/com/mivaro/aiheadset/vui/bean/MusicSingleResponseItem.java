/*
 * One audio reply whose type starts as MUSIC_SINGLE; the AudioType constructor switches it for
 * news, radio, joke, story, sound and network radio audio. Besides its text fields it keeps a play
 * status and an expand flag. All strings and the status are null until set, and expand starts
 * false.
 */
package com.mivaro.aiheadset.vui.bean;

import com.mivaro.player.bean.AudioType;

/**
 * 一条音频（音乐、新闻、电台、笑话、声音、网络电台节目）响应
 */
public class MusicSingleResponseItem extends BaseResponseItem {

    /**
     * A type of its own: NetFmSingleResponseItem declares a same-named enum, and values of the two
     * do not mix.
     */
    public enum PLAYSTATUS {
        PLAY, BUFFER, STOP
    }

    private String id;
    private String audioListId;
    private String name;
    private String singer;
    private String album;
    private String img;
    private String playUrl;
    private String content;
    /**
     * No default, unlike NetFmSingleResponseItem, where the status starts at STOP.
     */
    private PLAYSTATUS playstatus;
    private boolean expand;

    public MusicSingleResponseItem() {
        super(ResponseType.MUSIC_SINGLE);
    }

    /**
     * The type follows the audio type; ResultToBeanUtil then sets the final one.
     */
    public MusicSingleResponseItem(AudioType audioType) {
        super(ResponseType.MUSIC_SINGLE);
        // A null audioType keeps MUSIC_SINGLE.
        if (audioType != null) {
            switch (audioType) {
                case TYPE_NEWS:
                    setType(ResponseType.NEWS_SINGLE);
                    break;
                case TYPE_RADIO:
                    setType(ResponseType.RADIO_SINGLE);
                    break;
                // Jokes and stories both map to JOKE_SINGLE, so the type alone cannot tell them
                // apart; e.g. TYPE_STORY gives JOKE_SINGLE.
                case TYPE_JOKE:
                case TYPE_STORY:
                    setType(ResponseType.JOKE_SINGLE);
                    break;
                case TYPE_SOUND:
                    setType(ResponseType.SOUNG_SINGLE);
                    break;
                case TYPE_NET_FM:
                    setType(ResponseType.FM_SINGLE);
                    break;
                // Any other audio type keeps MUSIC_SINGLE from the super call.
                default:
                    break;
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudioListId() {
        return audioListId;
    }

    public void setAudioListId(String audioListId) {
        this.audioListId = audioListId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PLAYSTATUS getPlaystatus() {
        return playstatus;
    }

    public void setPlaystatus(PLAYSTATUS playstatus) {
        this.playstatus = playstatus;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
