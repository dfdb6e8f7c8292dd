/*
 * An event pairing a connected flag with the DuerDevice it concerns. Both fields are mutable and
 * stay false and null until set.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import com.baidu.duer.smartmate.out.DuerDevice;

/**
 * 音箱连接状态变化
 */
public class ConnectEvent {

    private boolean connected;
    private DuerDevice duerDevice;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public DuerDevice getDuerDevice() {
        return duerDevice;
    }

    public void setDuerDevice(DuerDevice duerDevice) {
        this.duerDevice = duerDevice;
    }
}
