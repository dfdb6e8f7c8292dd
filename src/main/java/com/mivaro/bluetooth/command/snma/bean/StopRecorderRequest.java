package com.mivaro.bluetooth.command.snma.bean;

/**
 * 停止录音（双向） (SNMA 102, no payload)
 */
public class StopRecorderRequest extends SnmaRequest {

    public StopRecorderRequest() {
        super(102);
    }
}
