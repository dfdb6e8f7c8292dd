package com.mivaro.bluetooth.command.snma.bean;

/**
 * OTA升级结果应答 (SNMA 248, response code only)
 */
public class OTAResultResponse extends SnmaResponse {

    public OTAResultResponse() {
        super(248);
    }

}
