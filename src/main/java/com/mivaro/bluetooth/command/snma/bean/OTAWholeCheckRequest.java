/*
 * Sends the CRC32 of the whole firmware image as a four-byte big-endian payload, laid out like the
 * segment check but under command 249.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 固件整包校验 (SNMA 249): [crc32 4].
 */
public class OTAWholeCheckRequest extends SnmaRequest {

    /**
     * A long keeps values above 0x7fffffff positive, and putInt writes only its low 32 bits, most
     * significant first.
     */
    private long crc32;

    public OTAWholeCheckRequest() {
        super(249);
    }

    public long getFirmwareCRC32() {
        return crc32;
    }

    public void setFirmwareCRC32(long crc32) {
        this.crc32 = crc32;
    }

    @Override
    protected int getDataLen() {
        return 4;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        SnmaBytes.putInt(buffer, offset, crc32);
        return 4;
    }
}
