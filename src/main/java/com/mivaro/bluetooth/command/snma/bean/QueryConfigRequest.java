package com.mivaro.bluetooth.command.snma.bean;

/**
 * 查询设备配置 (SNMA 105, no payload)
 */
public class QueryConfigRequest extends SnmaRequest {

    public QueryConfigRequest() {
        super(105);
    }
}
