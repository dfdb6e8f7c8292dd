/*
 * Builds an SNMA 111 status notice that carries one kind of status at a time. Each factory sets
 * statusType and only the matching value field. getDataLen and writeData then switch on that type
 * and write a type byte followed by the value, so the other value fields are ignored.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 设备状态变化 (SNMA 111, device → app): [statusType] then 1: [far-field wake-up 0/1],
 * 2: [power], 3: [TWS status].
 */
public class StatusChangedRequest extends SnmaRequest {

    public static final int STATUS_FARFEILD_WAKEUP = 1;
    public static final int STATUS_POWER = 2;
    public static final int STATUS_TWS = 3;

    private int statusType;
    private boolean farfeildWakeupEnabled;
    private int power;
    private TWSStatus twsStatus;

    /**
     * Leaves statusType at 0, which matches no constant, so the payload is the type byte alone.
     */
    public StatusChangedRequest() {
        super(111);
    }

    public static StatusChangedRequest farfeildWakeup(boolean enabled) {
        StatusChangedRequest request = new StatusChangedRequest();
        request.statusType = STATUS_FARFEILD_WAKEUP;
        request.farfeildWakeupEnabled = enabled;
        return request;
    }

    public static StatusChangedRequest power(int power) {
        StatusChangedRequest request = new StatusChangedRequest();
        request.statusType = STATUS_POWER;
        request.power = power;
        return request;
    }

    public static StatusChangedRequest tws(TWSStatus status) {
        StatusChangedRequest request = new StatusChangedRequest();
        request.statusType = STATUS_TWS;
        request.twsStatus = status;
        return request;
    }

    public int getStatusType() {
        return statusType;
    }

    public boolean isFarfeildWakeupEnabled() {
        return farfeildWakeupEnabled;
    }

    public int getPower() {
        return power;
    }

    public TWSStatus getTwsStatus() {
        return twsStatus;
    }

    @Override
    protected int getDataLen() {
        // The size follows the type. Wake-up and power send the type plus one byte (2), TWS sends
        // the type plus SnmaBytes.TWS_LEN, and any other type sends only the type byte (1).
        switch (statusType) {
            case STATUS_FARFEILD_WAKEUP:
            case STATUS_POWER:
                return 2;
            case STATUS_TWS:
                return 1 + SnmaBytes.TWS_LEN;
            default:
                return 1;
        }
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        buffer[offset] = (byte) statusType;
        switch (statusType) {
            case STATUS_FARFEILD_WAKEUP:
                buffer[offset + 1] = (byte) (farfeildWakeupEnabled ? 1 : 0);
                break;
            case STATUS_POWER:
                // The cast keeps the low 8 bits, so a power of 85 goes out as 0x55.
                buffer[offset + 1] = (byte) power;
                break;
            case STATUS_TWS:
                SnmaBytes.putTws(buffer, offset + 1, twsStatus);
                break;
            default:
                break;
        }
        // Returns the size from getDataLen rather than counting the bytes written, so for TWS it
        // assumes putTws fills exactly TWS_LEN bytes.
        return getDataLen();
    }
}
