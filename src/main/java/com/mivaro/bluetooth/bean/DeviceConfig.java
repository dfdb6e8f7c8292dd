/*
 * Carries the firmware version text decoded from a successful query-config answer; the parser
 * builds it with the one-argument constructor, and toString delegates to ToStringProcess.
 */
package com.mivaro.bluetooth.bean;

import com.mivaro.aiheadset.tostring.ToStringProcess;

/**
 * 耳机配置信息（SNMA 105 查询配置应答）
 */
public class DeviceConfig {

    /**
     * 固件版本号
     */
    private String firmwareEdition;

    /**
     * Leaves the firmware version null until the setter is called.
     */
    public DeviceConfig() {
    }

    public DeviceConfig(String firmwareEdition) {
        this.firmwareEdition = firmwareEdition;
    }

    public String getFirmwareEdition() {
        return firmwareEdition;
    }

    public void setFirmwareEdition(String firmwareEdition) {
        this.firmwareEdition = firmwareEdition;
    }

    @Override
    public String toString() {
        return ToStringProcess.toString(this);
    }
}
