/*
 * Deprecated event carrying the DuerDevice to switch to; it has only the default constructor, so
 * the device is set through setDuerDevice.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import com.baidu.duer.smartmate.out.DuerDevice;

/**
 * 切换设备
 *
 */
@Deprecated
public class SwitchDeviceEvent {

    private DuerDevice duerDevice;

    public DuerDevice getDuerDevice() {
        return duerDevice;
    }

    public void setDuerDevice(DuerDevice duerDevice) {
        this.duerDevice = duerDevice;
    }
}
