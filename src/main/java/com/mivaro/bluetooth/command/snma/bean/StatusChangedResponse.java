/*
 * Builds the SNMA 111 reply, and the second constructor also sets its response code.
 */
package com.mivaro.bluetooth.command.snma.bean;

/**
 * 状态变化应答 (SNMA 111, response code only)
 */
public class StatusChangedResponse extends SnmaResponse {

    public StatusChangedResponse() {
        super(111);
    }

    public StatusChangedResponse(int responseCode) {
        super(111, responseCode);
    }
}
