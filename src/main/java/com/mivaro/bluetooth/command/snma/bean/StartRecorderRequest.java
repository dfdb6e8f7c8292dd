package com.mivaro.bluetooth.command.snma.bean;

/**
 * 通知设备开始录音 (SNMA 104, no payload)
 */
public class StartRecorderRequest extends SnmaRequest {

    public StartRecorderRequest() {
        super(104);
    }
}
