/*
 * Plain bean of eighteen string fields describing one crash: time and id, the failing stack and
 * the thread stacks, a logs text, CPU, memory, disk, battery and charging state, app version and
 * previous version name, page info, session id and network. Every value, numbers and flags
 * included, is held as a string, so whatever fills the bean decides its format and units. No field
 * is checked, derived or defaulted here, and toString serializes the whole bean through JsonUtils.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * An app crash: the stack trace and the app and device state at the time (Base64 where the reporter encodes it).
 */
public class CrashReport {
    private String time;
    /**
     * Supplied by the caller; nothing here generates or checks it.
     */
    private String id;
    private String stackTrace;
    /**
     * Held apart from stackTrace, so the failing stack and the thread stacks are filled and read
     * separately.
     */
    private String threadStacks;
    private String logs;
    /**
     * A string rather than a number, so its scale and format are whatever the caller wrote.
     */
    private String sysCpuRate;
    /**
     * Memory and disk sizes are strings too; the class fixes no unit for any of them.
     */
    private String appMaxMemory;
    private String appUsedMemory;
    private String sysTotalMemory;
    private String sysAvailableMemory;
    private String sysAvailableDisk;
    private String batteryLevel;
    /**
     * A string, not a boolean, so its values follow the caller's convention.
     */
    private String charging;
    private String appVersion;
    private String pageInfo;
    private String sessionId;
    private String network;
    /**
     * Held beside appVersion; nothing here compares the two or fills either.
     */
    private String previousVersionName;

    /**
     * Every field starts null until a setter fills it.
     */
    public CrashReport() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getThreadStacks() {
        return threadStacks;
    }

    public void setThreadStacks(String threadStacks) {
        this.threadStacks = threadStacks;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public String getSysCpuRate() {
        return sysCpuRate;
    }

    public void setSysCpuRate(String sysCpuRate) {
        this.sysCpuRate = sysCpuRate;
    }

    public String getAppMaxMemory() {
        return appMaxMemory;
    }

    public void setAppMaxMemory(String appMaxMemory) {
        this.appMaxMemory = appMaxMemory;
    }

    public String getAppUsedMemory() {
        return appUsedMemory;
    }

    public void setAppUsedMemory(String appUsedMemory) {
        this.appUsedMemory = appUsedMemory;
    }

    public String getSysTotalMemory() {
        return sysTotalMemory;
    }

    public void setSysTotalMemory(String sysTotalMemory) {
        this.sysTotalMemory = sysTotalMemory;
    }

    public String getSysAvailableMemory() {
        return sysAvailableMemory;
    }

    public void setSysAvailableMemory(String sysAvailableMemory) {
        this.sysAvailableMemory = sysAvailableMemory;
    }

    public String getSysAvailableDisk() {
        return sysAvailableDisk;
    }

    public void setSysAvailableDisk(String sysAvailableDisk) {
        this.sysAvailableDisk = sysAvailableDisk;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getCharging() {
        return charging;
    }

    public void setCharging(String charging) {
        this.charging = charging;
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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getPreviousVersionName() {
        return previousVersionName;
    }

    public void setPreviousVersionName(String previousVersionName) {
        this.previousVersionName = previousVersionName;
    }

    /**
     * The JSON depends on JsonUtils, including how fields still null are written.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
