/*
 * Carries one chunk of firmware, and only the first dataLen bytes of otaData go into the payload,
 * so the array may be longer than the chunk.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 固件数据包 (SNMA 251): the first dataLen bytes of otaData.
 */
public class OTADataRequest extends SnmaRequest {

    private byte[] otaData = new byte[0];
    /**
     * Starts at 0, so until setDataLen is called the payload is empty whatever otaData holds.
     */
    private int dataLen;

    public OTADataRequest() {
        super(251);
    }

    public byte[] getOtaData() {
        return otaData;
    }

    public void setOtaData(byte[] otaData) {
        this.otaData = otaData;
    }

    @Override
    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        // dataLen must not exceed otaData.length, or System.arraycopy throws
        // IndexOutOfBoundsException. The array and the length are set by separate calls, so set
        // both before writing.
        System.arraycopy(otaData, 0, buffer, offset, dataLen);
        return dataLen;
    }
}
