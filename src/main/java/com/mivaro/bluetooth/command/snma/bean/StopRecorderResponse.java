package com.mivaro.bluetooth.command.snma.bean;

/**
 * 停止录音应答 (SNMA 102, response code only)
 */
public class StopRecorderResponse extends SnmaResponse {

    public StopRecorderResponse() {
        super(102);
    }

}
