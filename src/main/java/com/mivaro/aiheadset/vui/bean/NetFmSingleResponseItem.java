/*
 * One network radio station with its episodes: image, title, author, two audio list ids and a play
 * status. Unlike MusicSingleResponseItem, the status starts at STOP rather than null; the other
 * fields stay null until set.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

/**
 * 一个网络电台（节目集），含其节目列表
 */
public class NetFmSingleResponseItem {

    /**
     * Separate from MusicSingleResponseItem.PLAYSTATUS despite the same name and values.
     */
    public enum PLAYSTATUS {
        PLAY, BUFFER, STOP
    }

    /**
     * The getter hands back this list itself, so edits by a caller change this item.
     */
    private List<NetFmResponseItem> netFmResponseItems;
    private String img;
    private String title;
    private String author;
    private String singleAudioListId;
    /**
     * Kept apart from singleAudioListId; setting one leaves the other unchanged.
     */
    private String multipleAudioListId;
    private PLAYSTATUS playstatus = PLAYSTATUS.STOP;

    public List<NetFmResponseItem> getNetFmResponseItems() {
        return netFmResponseItems;
    }

    public void setNetFmResponseItems(List<NetFmResponseItem> netFmResponseItems) {
        this.netFmResponseItems = netFmResponseItems;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getSingleAudioListId() {
        return singleAudioListId;
    }

    public void setSingleAudioListId(String singleAudioListId) {
        this.singleAudioListId = singleAudioListId;
    }

    public String getMultipleAudioListId() {
        return multipleAudioListId;
    }

    public void setMultipleAudioListId(String multipleAudioListId) {
        this.multipleAudioListId = multipleAudioListId;
    }

    public PLAYSTATUS getPlaystatus() {
        return playstatus;
    }

    public void setPlaystatus(PLAYSTATUS playstatus) {
        this.playstatus = playstatus;
    }
}
