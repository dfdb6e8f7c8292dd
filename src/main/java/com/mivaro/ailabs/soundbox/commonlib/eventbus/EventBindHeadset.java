/*
 * Event posted after a headset is bound, carrying the bound Bluetooth headset device; it has only
 * one constructor, so the device is given at creation.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import com.mivaro.device.IDevice;

/**
 * @desc: 绑定耳机成功 event
 *
 */

public class EventBindHeadset {
    /**
     * 蓝牙耳机设备
     */
    private IDevice headsetDevice;

    public EventBindHeadset(IDevice headsetDevice) {
        this.headsetDevice = headsetDevice;
    }

    public IDevice getHeadsetDevice() {
        return headsetDevice;
    }

    public void setHeadsetDevice(IDevice headsetDevice) {
        this.headsetDevice = headsetDevice;
    }
}
