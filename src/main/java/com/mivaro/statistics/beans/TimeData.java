package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * The session key and page tag of the last time the app was in front.
 */
public class TimeData {
    private String sessionKey;
    private String pageTag;

    public TimeData() {
    }

    public TimeData(String sessionKey, String pageTag) {
        this.sessionKey = sessionKey;
        this.pageTag = pageTag;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
