/*
 * Builds the SNMA 254 reply, whose only field after the response code is a 2-byte MTU. The
 * no-argument constructor leaves mtu at 0.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 开始升级应答 (SNMA 254): [code][MTU 2] — the largest firmware chunk the device takes.
 */
public class StartOTAResponse extends SnmaResponse {

    private int mtu;

    public StartOTAResponse() {
        super(254);
    }

    public StartOTAResponse(int mtu) {
        this();
        this.mtu = mtu;
    }

    public int getMtu() {
        return mtu;
    }

    @Override
    protected int getFieldsLen() {
        // Must equal the number of bytes writeFields writes.
        return 2;
    }

    @Override
    protected int writeFields(@NonNull byte[] buffer, int offset) {
        SnmaBytes.putShort(buffer, offset, mtu);
        return 2;
    }
}
