/*
 * Event announcing that a Bluetooth headset was unbound, carrying that headset device; like the
 * bind event, it can only be built with the device supplied.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import com.mivaro.device.IDevice;

/**
 * @desc: 耳机解绑
 *
 */

public class EventUnbindHeadset {
    /**
     * 蓝牙耳机设备
     */
    private IDevice headsetDevice;

    public EventUnbindHeadset(IDevice headsetDevice) {
        this.headsetDevice = headsetDevice;
    }

    public IDevice getHeadsetDevice() {
        return headsetDevice;
    }

    public void setHeadsetDevice(IDevice headsetDevice) {
        this.headsetDevice = headsetDevice;
    }
}
