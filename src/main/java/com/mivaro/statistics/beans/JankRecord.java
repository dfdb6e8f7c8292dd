/*
 * A mutable holder for one slow-frame run, filled through setters and rendered as JSON by toString
 * through JsonUtils.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * A run of slow frames: when it started, on which page, how many frames.
 */
public class JankRecord {
    private long startTime;
    private String pageName;
    /**
     * A count of frames in the run, not a duration; startTime places the run in time.
     */
    private long frameCount;
    private String appVersion;
    /**
     * Set separately from pageName, and the bean does not keep the two in step.
     */
    private String pageInfo;

    public JankRecord() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public long getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(long frameCount) {
        this.frameCount = frameCount;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
