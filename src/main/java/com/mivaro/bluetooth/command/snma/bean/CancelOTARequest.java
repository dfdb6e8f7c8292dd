package com.mivaro.bluetooth.command.snma.bean;

/**
 * 取消固件升级 (SNMA 247, no payload)
 */
public class CancelOTARequest extends SnmaRequest {

    public CancelOTARequest() {
        super(247);
    }
}
