/*
 * An event carrying a DuerDevice plus separate client id and device id strings. The strings are
 * set on their own and are not derived from the device object.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import com.baidu.duer.smartmate.out.DuerDevice;

/**
 * 音箱绑定成功
 */
public class EventBind {

    private DuerDevice duerDevice;
    private String clientId;
    private String deviceId;

    public DuerDevice getDuerDevice() {
        return duerDevice;
    }

    public void setDuerDevice(DuerDevice duerDevice) {
        this.duerDevice = duerDevice;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
