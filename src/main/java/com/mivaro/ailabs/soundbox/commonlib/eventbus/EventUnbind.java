/*
 * Event announcing a device unbind, carrying the Baidu DuerDevice that was unbound; there is no
 * no-arg constructor, so the device must be given at construction.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import com.baidu.duer.smartmate.out.DuerDevice;

/**
 * @desc: 设备解绑
 *
 */

public class EventUnbind {
    private DuerDevice duerDevice;

    public EventUnbind(DuerDevice duerDevice) {
        this.duerDevice = duerDevice;
    }


    public DuerDevice getDuerDevice() {
        return duerDevice;
    }

    public void setDuerDevice(DuerDevice duerDevice) {
        this.duerDevice = duerDevice;
    }
}
