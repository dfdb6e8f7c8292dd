/*
 * Holds one devicePosition string for a device, which is null until setDevicePosition is called.
 */
package com.mivaro.ailabs.soundbox.bean;

public class DeviceProData {

    private String devicePosition;

    public String getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(String devicePosition) {
        this.devicePosition = devicePosition;
    }
}
