package com.mivaro.cloud.broadcast;

import java.io.Serializable;

/**
 * One radio entry of a broadcast tab: styleId 7 is a station shortcut, 6 a list item; actCmd is what plays it; audioListId is the id of the play list it was last played as (kept by the app).
 */
public class BroadcastInfo implements Serializable {
    private int resId;
    private String resTitle;
    private String icon;
    private int actId;
    private String actCmd;
    private int styleId;
    private String audioListId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getActCmd() {
        return actCmd;
    }

    public void setActCmd(String actCmd) {
        this.actCmd = actCmd;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getAudioListId() {
        return audioListId;
    }

    public void setAudioListId(String audioListId) {
        this.audioListId = audioListId;
    }
}
