/*
 * Event for switching the device on the home page, carrying the current DuerDevice and its
 * selected position; both are set through setters and stay null and 0 until then.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import com.baidu.duer.smartmate.out.DuerDevice;

/**
 * 主页切换设备
 *
 */

public class SwitchDeviceHomeEvent {

    /**
     * 当前设备
     */
    private DuerDevice duerDevice;

    /**
     *当前设备选中的position
     */
    private int position;

    public DuerDevice getDuerDevice() {
        return duerDevice;
    }

    public void setDuerDevice(DuerDevice duerDevice) {
        this.duerDevice = duerDevice;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
