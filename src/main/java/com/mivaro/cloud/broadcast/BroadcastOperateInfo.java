/*
 * Holds one entry of a broadcast operate list: four string fields with getters and setters, and a
 * toString that prints them all for logging. The broadcast loader fills actCmd, icon and resTitle
 * from the server response.
 */
package com.mivaro.cloud.broadcast;

/**
 * 播报内容操作 bean
 */
public class BroadcastOperateInfo {
    private String actCmd;
    private String icon;
    private String resTitle;
    /**
     * The broadcast parser never sets this field, so it remains null unless a caller sets it
     * through the setter.
     */
    private String audioListId;

    public String getActCmd() {
        return actCmd;
    }

    public void setActCmd(String actCmd) {
        this.actCmd = actCmd;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public String getAudioListId() {
        return audioListId;
    }

    public void setAudioListId(String audioListId) {
        this.audioListId = audioListId;
    }

    @Override
    public String toString() {
        return "BroadcastOperateInfo{" +
                "actCmd='" + actCmd + '\'' +
                ", icon='" + icon + '\'' +
                ", resTitle='" + resTitle + '\'' +
                ", audioListId='" + audioListId + '\'' +
                '}';
    }
}
