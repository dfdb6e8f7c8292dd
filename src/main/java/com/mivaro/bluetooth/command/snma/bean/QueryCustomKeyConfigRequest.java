/*
 * Asks the device for its key bindings, and the request has no payload.
 */
package com.mivaro.bluetooth.command.snma.bean;

/**
 * 查询自定义按键配置 (SNMA 107, no payload)
 */
public class QueryCustomKeyConfigRequest extends SnmaRequest {

    public QueryCustomKeyConfigRequest() {
        super(107);
    }
}
