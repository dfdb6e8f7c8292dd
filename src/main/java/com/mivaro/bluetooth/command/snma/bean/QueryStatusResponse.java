/*
 * Replies to a status query with the far-field wake-up flag, a power byte and, optionally, the TWS
 * state of both buds and the box. A presence byte tells the reader whether the six TWS bytes
 * follow.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 设备状态应答 (SNMA 110): [code][far-field wake-up 0/1][power][has TWS 0/1][TWS status if any].
 */
public class QueryStatusResponse extends SnmaResponse {

    private boolean farfeildWakeupEnabled;
    private int power;
    /**
     * May be null, in which case no TWS block is written and the presence byte is 0.
     */
    private TWSStatus twsStatus;

    public QueryStatusResponse() {
        super(110);
    }

    public QueryStatusResponse(boolean farfeildWakeupEnabled, int power, TWSStatus twsStatus) {
        this();
        this.farfeildWakeupEnabled = farfeildWakeupEnabled;
        this.power = power;
        this.twsStatus = twsStatus;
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
    protected int getFieldsLen() {
        // Three fixed bytes plus six for TWS give 9 field bytes (a 10-byte payload) with TWS, or 3
        // (a 4-byte payload) without.
        return 3 + (twsStatus == null ? 0 : SnmaBytes.TWS_LEN);
    }

    @Override
    protected int writeFields(@NonNull byte[] buffer, int offset) {
        buffer[offset] = (byte) (farfeildWakeupEnabled ? 1 : 0);
        buffer[offset + 1] = (byte) power;
        // This byte and the null check below use the same test, so the length from getFieldsLen
        // matches the bytes written.
        buffer[offset + 2] = (byte) (twsStatus == null ? 0 : 1);
        if (twsStatus != null) {
            SnmaBytes.putTws(buffer, offset + 3, twsStatus);
        }
        // Returns getFieldsLen instead of counting, which is correct because each branch above
        // writes exactly that many bytes.
        return getFieldsLen();
    }
}
