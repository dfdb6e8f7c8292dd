/*
 * Holds one page-timing report as strings set through setters, with the payload kept as raw text
 * in data, and toString renders it as JSON through JsonUtils.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * Web page timing data the page script reported (one page load or resource).
 */
public class PageDataEntry {
    private String time;
    private String domainName;
    private String visitSession;
    private String sourceTag;
    /**
     * Stored exactly as the setter receives it; nothing here parses or checks its contents.
     */
    private String data;

    /**
     * Every field stays null until it is set.
     */
    public PageDataEntry() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getVisitSession() {
        return visitSession;
    }

    public void setVisitSession(String visitSession) {
        this.visitSession = visitSession;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
