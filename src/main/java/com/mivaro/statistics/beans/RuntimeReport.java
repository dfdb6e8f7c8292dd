/*
 * Holds one session's CPU and memory figures in a mutable bean filled by setters, and toString
 * renders it as JSON through JsonUtils. Only appMaxMemory gets a value by itself; the other fields
 * stay zero or null until set.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * The app's and device's average CPU and memory use over a session.
 */
public class RuntimeReport {
    private String sessionId;
    private String sessionKey;
    private String requestTime;
    private float systemCpuUsage;
    private float appCpuUsage;
    private float appUsedMemory;
    /**
     * Held as text, unlike the float usage figures beside it.
     */
    private String totalMemory;
    /**
     * Read from the running process when the report is built. Runtime.maxMemory is in bytes, so
     * dividing by 1024 gives kilobytes; for example, 268435456 bytes becomes 262144. The setter
     * can replace the value.
     */
    private long appMaxMemory = Runtime.getRuntime().maxMemory() / 1024;

    public RuntimeReport() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public float getSystemCpuUsage() {
        return systemCpuUsage;
    }

    public void setSystemCpuUsage(float systemCpuUsage) {
        this.systemCpuUsage = systemCpuUsage;
    }

    public float getAppCpuUsage() {
        return appCpuUsage;
    }

    public void setAppCpuUsage(float appCpuUsage) {
        this.appCpuUsage = appCpuUsage;
    }

    public float getAppUsedMemory() {
        return appUsedMemory;
    }

    public void setAppUsedMemory(float appUsedMemory) {
        this.appUsedMemory = appUsedMemory;
    }

    public String getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public long getAppMaxMemory() {
        return appMaxMemory;
    }

    public void setAppMaxMemory(long appMaxMemory) {
        this.appMaxMemory = appMaxMemory;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
