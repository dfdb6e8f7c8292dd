/*
 * One device in the sync request: device id, mac, name and third-party model id, all plain strings
 * with no format check. The class has no logic, so values go out exactly as callers set them, or
 * null when unset.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 设备列表同步请求条目
 */
public class SyncListReqItem {
    private String deviceId;
    private String mac;
    private String name;
    private String thirdPartyModelId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThirdPartyModelId() {
        return thirdPartyModelId;
    }

    public void setThirdPartyModelId(String thirdPartyModelId) {
        this.thirdPartyModelId = thirdPartyModelId;
    }
}
