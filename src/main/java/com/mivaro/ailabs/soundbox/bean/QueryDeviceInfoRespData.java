/*
 * Pairs the device serial number with a nested DeviceProData object; both are stored and returned
 * as given, and are null until set.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 设备信息
 */
public class QueryDeviceInfoRespData {
    private String deviceSn;
    private DeviceProData devicePro;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public DeviceProData getDevicePro() {
        return devicePro;
    }

    public void setDevicePro(DeviceProData devicePro) {
        this.devicePro = devicePro;
    }
}
