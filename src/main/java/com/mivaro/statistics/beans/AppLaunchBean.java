/*
 * Plain bean for one launch record: a formatted time string, an app id, a numeric timestamp and
 * the launch type. The no-argument constructor leaves the strings and type null and the timestamp
 * zero until setters fill them, while the four-argument one sets all four at once. toString
 * serializes the bean through JsonUtils.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.monitor.JsonUtils;

/**
 * One app launch: when, the start page and how long it took, how the app was opened.
 */
public class AppLaunchBean {
    private String time;
    private String appId;
    /**
     * Kept as a number beside the string time; the two are set independently and never checked
     * against each other.
     */
    private long timestamp;
    private AppLaunchType launchType;

    public AppLaunchBean() {
    }

    public AppLaunchBean(String time, String appId, long timestamp, AppLaunchType launchType) {
        this.time = time;
        this.appId = appId;
        this.timestamp = timestamp;
        this.launchType = launchType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public AppLaunchType getLaunchType() {
        return launchType;
    }

    public void setLaunchType(AppLaunchType launchType) {
        this.launchType = launchType;
    }

    /**
     * Returns JSON rather than a debug form, so logging or concatenating the bean emits the whole
     * record.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
