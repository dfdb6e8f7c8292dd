/*
 * Contract for a device: its category, model, MAC address, UID, Chinese name and alias.
 */
package com.mivaro.device;

public interface IDevice {

    enum DeviceCategory {
        BLUETOOTH,SOUNDBOX
    }

    DeviceCategory getDeviceCategory();

    String getDeviceModel();

    String getDeviceMac();

    String getDeviceUID();

    String getChineseName();

    String getDeviceAlias();

}
