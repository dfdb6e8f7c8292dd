package com.mivaro.bluetooth.command.snma.bean;

/**
 * 查询设备状态（远场唤醒、电量、TWS） (SNMA 110, no payload)
 */
public class QueryStatusRequest extends SnmaRequest {

    public QueryStatusRequest() {
        super(110);
    }
}
