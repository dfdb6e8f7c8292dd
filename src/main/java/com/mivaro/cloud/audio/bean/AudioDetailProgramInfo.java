/*
 * Plain bean for one episode: its title, length, id and two update times, all kept as received
 * with no parsing or checks.
 */
package com.mivaro.cloud.audio.bean;

/**
 * One episode of an album (list_series).
 */
public class AudioDetailProgramInfo {
    private String title;
    /**
     * Whole seconds, so 3725 is 1 h 2 min 5 s. Defaults to 0 when unset.
     */
    private int duration_second;
    private String tid;
    /**
     * Both update times stay Strings, so any ordering or formatting is left to callers.
     */
    private String updateTime;
    private String thirdUpdateTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration_second() {
        return duration_second;
    }

    public void setDuration_second(int duration_second) {
        this.duration_second = duration_second;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getThirdUpdateTime() {
        return thirdUpdateTime;
    }

    public void setThirdUpdateTime(String thirdUpdateTime) {
        this.thirdUpdateTime = thirdUpdateTime;
    }
}
