/*
 * Carries a block of recorded audio from the device, and only the first dataLen bytes of the array
 * belong to the payload.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 录音数据 (SNMA 255, device → app): the audio bytes.
 */
public class RecordingDataRequest extends SnmaRequest {

    private byte[] recordingData = new byte[0];
    private int dataLen;

    public RecordingDataRequest() {
        super(255);
    }

    /**
     * Keeps the array reference, not a copy, and dataLen must not exceed its length or the copy in
     * writeData throws.
     */
    public RecordingDataRequest(byte[] recordingData, int dataLen) {
        this();
        this.recordingData = recordingData;
        this.dataLen = dataLen;
    }

    public byte[] getRecordingData() {
        return recordingData;
    }

    @Override
    public int getDataLen() {
        return dataLen;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        // An instance made with the no-arg constructor copies nothing and sends an empty payload.
        System.arraycopy(recordingData, 0, buffer, offset, dataLen);
        return dataLen;
    }
}
