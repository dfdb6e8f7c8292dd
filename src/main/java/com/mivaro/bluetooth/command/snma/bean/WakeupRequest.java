/*
 * Builds the SNMA 101 wake-up notice, whose single payload byte tells how the headset was woken.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

import com.mivaro.bluetooth.bean.WakeupType;

/**
 * 设备唤醒 (SNMA 101, device → app): [type] 1 key, 2 wake word.
 */
public class WakeupRequest extends SnmaRequest {

    private WakeupType wakeupType;

    public WakeupRequest() {
        super(101);
    }

    public WakeupRequest(WakeupType wakeupType) {
        this();
        this.wakeupType = wakeupType;
    }

    public WakeupType getWakeupType() {
        return wakeupType;
    }

    public void setWakeupType(WakeupType wakeupType) {
        this.wakeupType = wakeupType;
    }

    @Override
    protected int getDataLen() {
        return 1;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        // Only WAKEUP_WORD maps to 2. Every other value, null included, is written as 1, the key
        // wake-up.
        buffer[offset] = (byte) (wakeupType == WakeupType.WAKEUP_WORD ? 2 : 1);
        return 1;
    }
}
