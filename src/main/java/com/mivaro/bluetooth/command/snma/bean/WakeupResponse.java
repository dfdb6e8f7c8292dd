package com.mivaro.bluetooth.command.snma.bean;

/**
 * 唤醒应答 (SNMA 101, response code only)
 */
public class WakeupResponse extends SnmaResponse {

    public WakeupResponse() {
        super(101);
    }

}
