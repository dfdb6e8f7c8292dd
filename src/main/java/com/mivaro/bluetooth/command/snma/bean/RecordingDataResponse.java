/*
 * Acknowledges a recording block with a payload made up only of the response code byte.
 */
package com.mivaro.bluetooth.command.snma.bean;

/**
 * 录音数据应答 (SNMA 255, response code only)
 */
public class RecordingDataResponse extends SnmaResponse {

    public RecordingDataResponse() {
        super(255);
    }

    /**
     * Any code, success or not, still yields a one-byte payload, since this response defines no
     * fields.
     */
    public RecordingDataResponse(int responseCode) {
        super(255, responseCode);
    }
}
