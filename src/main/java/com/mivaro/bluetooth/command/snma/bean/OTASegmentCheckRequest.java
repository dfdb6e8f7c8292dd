/*
 * Sends the CRC32 of one firmware segment as a four-byte big-endian payload.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 分片校验 (SNMA 250): [crc32 4].
 */
public class OTASegmentCheckRequest extends SnmaRequest {

    /**
     * Held as a long so that an unsigned 32-bit CRC stays non-negative, and only its low 32 bits
     * are written.
     */
    private long crc32;

    public OTASegmentCheckRequest() {
        super(250);
    }

    public long getSegmentCRC32() {
        return crc32;
    }

    public void setSegmentCRC32(long crc32) {
        this.crc32 = crc32;
    }

    @Override
    protected int getDataLen() {
        return 4;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        // The most significant byte comes first, so 0x12345678 becomes 12 34 56 78.
        SnmaBytes.putInt(buffer, offset, crc32);
        return 4;
    }
}
