/*
 * Builds a one-byte request that switches far-field wake-up on or off.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 设置远场唤醒开关 (SNMA 109): [enabled 0/1].
 */
public class ConfigFarfeildWakeupRequest extends SnmaRequest {

    private boolean enabled;

    public ConfigFarfeildWakeupRequest(boolean enabled) {
        super(109);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected int getDataLen() {
        return 1;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        // The flag is written as 1 for on and 0 for off, which fills the single byte that
        // getDataLen reports.
        buffer[offset] = (byte) (enabled ? 1 : 0);
        return 1;
    }
}
