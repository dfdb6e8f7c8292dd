/*
 * Holds the facts of one watched HTTP request in a mutable bean that callers fill through setters
 * as the request goes on, and toString renders the whole bean as JSON through JsonUtils. The trace
 * id is fixed when the object is built. The page name is read from PageTrackManager only when
 * setPageInfo is called, so it reflects the page at that moment.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;
import com.mivaro.statistics.monitor.PageTrackManager;
import com.mivaro.statistics.tools.IdGenerator;

/**
 * One HTTP request the SDK watched: what was asked, how it ended (status or exception), how long
 * it took and on which page. hiro_trace_id orders and tells the entries apart.
 */
public class HttpInformationEntry {
    /**
     * Assigned once per instance at construction and has no setter, so each entry keeps the id it
     * was given when it was created.
     */
    private String hiro_trace_id = IdGenerator.newId();
    private String requestHostUrl;
    private String requestMethod;
    private String statusCode;
    /**
     * The bean stores both marks and computes no duration itself; the request's span is endTime
     * minus startTime.
     */
    private long startTime;
    private long endTime;
    private long responseSize;
    /**
     * These exception fields stay null unless a caller sets them, so a request that ended with a
     * status may leave all three empty.
     */
    private String exceptionCode;
    private String exceptionName;
    private String exceptionInfo;
    private String localDnsIP;
    private String serverIP;
    private int maaFast;
    private String pageInfo;

    public String getHiro_trace_id() {
        return hiro_trace_id;
    }

    public String getRequestHostUrl() {
        return requestHostUrl;
    }

    public void setRequestHostUrl(String requestHostUrl) {
        this.requestHostUrl = requestHostUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public String getLocalDnsIP() {
        return localDnsIP;
    }

    public void setLocalDnsIP(String localDnsIP) {
        this.localDnsIP = localDnsIP;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getMaaFast() {
        return maaFast;
    }

    public void setMaaFast(int maaFast) {
        this.maaFast = maaFast;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    /** Records the page in front when the request starts. */
    public void setPageInfo() {
        // Takes no argument and reads the singleton's current page name at call time, so a call
        // made after the user has moved on records the newer page.
        this.pageInfo = PageTrackManager.getInstance().getCurrentPageName();
    }

    @Override
    public String toString() {
        // Returns the JsonUtils rendering of the whole bean rather than a hand-built summary.
        return JsonUtils.toJson(this);
    }
}
