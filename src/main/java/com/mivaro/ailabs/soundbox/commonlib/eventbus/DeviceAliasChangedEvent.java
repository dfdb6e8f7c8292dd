/*
 * Event announcing that a speaker device's name changed, carrying that device; the no-arg
 * constructor leaves the device null until setDevice is called.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import com.mivaro.device.IDevice;

/**
 * 音箱设备名称change
 *
 */

public class DeviceAliasChangedEvent {
    private IDevice device;

    public DeviceAliasChangedEvent(IDevice device) {
        this.device = device;
    }

    public DeviceAliasChangedEvent() {
    }

    public IDevice getDevice() {
        return device;
    }

    public void setDevice(IDevice device) {
        this.device = device;
    }
}
