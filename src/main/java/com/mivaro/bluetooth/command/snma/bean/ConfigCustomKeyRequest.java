/*
 * Builds the request that binds one headset key action to one function, with a fixed two-byte
 * payload: the action's code, then the function's code, each cut to its low eight bits.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 设置按键功能 (SNMA 108): [action code][function code].
 */
public class ConfigCustomKeyRequest extends SnmaRequest {

    private CustomKeyAction action;
    private CustomKeyFunction function;

    public ConfigCustomKeyRequest(CustomKeyAction action, CustomKeyFunction function) {
        super(108);
        this.action = action;
        this.function = function;
    }

    public CustomKeyAction getAction() {
        return action;
    }

    public CustomKeyFunction getFunction() {
        return function;
    }

    @Override
    protected int getDataLen() {
        return 2;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        // Both fields must be non-null here, since getCode is called on each. For example,
        // TWS_RIGHT_LONG_CLICK with VOLUME_UP is written as 02 03.
        buffer[offset] = (byte) action.getCode();
        buffer[offset + 1] = (byte) function.getCode();
        return 2;
    }
}
