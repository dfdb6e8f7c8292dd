/*
 * Reports the outcome of a firmware update as a single result byte.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * OTA升级结果指示 (SNMA 248, device → app): [result] 0 success, else the device's error code.
 */
public class OTAResultRequest extends SnmaRequest {

    private int otaResult;

    /**
     * Leaves otaResult at 0, which by the class's own rule means success.
     */
    public OTAResultRequest() {
        super(248);
    }

    public OTAResultRequest(int otaResult) {
        this();
        this.otaResult = otaResult;
    }

    public int getOtaResult() {
        return otaResult;
    }

    @Override
    protected int getDataLen() {
        return 1;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        // Only the low eight bits are written, so a result of 256 would go out as 0.
        buffer[offset] = (byte) otaResult;
        return 1;
    }
}
