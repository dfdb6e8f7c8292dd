package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * A main thread that stopped responding: when, and the stacks and device state at that moment.
 */
public class AnrReport {
    private String time;
    private String content;

    public AnrReport() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
