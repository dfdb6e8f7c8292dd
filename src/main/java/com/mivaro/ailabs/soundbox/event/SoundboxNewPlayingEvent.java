/*
 * Event that carries a DuerDeviceBean. The bean is set when the event is built and can be swapped
 * through the setter. If null is passed, the field stays null.
 */
package com.mivaro.ailabs.soundbox.event;

import com.mivaro.ailabs.soundbox.commonlib.bean.DuerDeviceBean;

public class SoundboxNewPlayingEvent {
    private DuerDeviceBean duerDevice;

    public SoundboxNewPlayingEvent(DuerDeviceBean duerDeviceBean) {
        this.duerDevice = duerDeviceBean;
    }

    public DuerDeviceBean getDuerDevice() {
        return duerDevice;
    }

    public void setDuerDevice(DuerDeviceBean duerDevice) {
        this.duerDevice = duerDevice;
    }
}
