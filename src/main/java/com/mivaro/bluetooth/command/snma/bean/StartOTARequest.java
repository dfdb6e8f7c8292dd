/*
 * Builds the SNMA 254 request that opens a firmware upgrade with the image's CRC32, size, segment
 * count and two version texts. Callers fill the fields through the setters first. The SnmaRequest
 * base then asks getDataLen for the payload size and writeData for the bytes, so both methods must
 * describe the same layout.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 开始固件升级，发送固件信息 (SNMA 254): [crc32 4][size 4][segment count 2][version MD5 text]
 * [version text].
 */
public class StartOTARequest extends SnmaRequest {

    /**
     * A long holds an unsigned 32-bit CRC without turning negative, and it goes out as a 4-byte
     * field.
     */
    private long crc32;
    private int firewareSize;
    private int segmentNum;
    private String versionMD5;
    private String firewareVersion;

    public StartOTARequest() {
        super(254);
    }

    public long getCrc32() {
        return crc32;
    }

    public void setCrc32(long crc32) {
        this.crc32 = crc32;
    }

    public int getFirewareSize() {
        return firewareSize;
    }

    public void setFirewareSize(int firewareSize) {
        this.firewareSize = firewareSize;
    }

    public int getSegmentNum() {
        return segmentNum;
    }

    public void setSegmentNum(int segmentNum) {
        this.segmentNum = segmentNum;
    }

    public String getVersionMD5() {
        return versionMD5;
    }

    public void setVersionMD5(String versionMD5) {
        this.versionMD5 = versionMD5;
    }

    public String getFirewareVersion() {
        return firewareVersion;
    }

    public void setFirewareVersion(String firewareVersion) {
        this.firewareVersion = firewareVersion;
    }

    @Override
    protected int getDataLen() {
        // The fixed part is 10 bytes: 4 for the CRC, 4 for the size and 2 for the segment count.
        // Each text adds one byte plus its encoded bytes, so a 32-byte MD5 text and a 5-byte
        // version give 10 + 1 + 32 + 1 + 5 = 49.
        return 10 + 1 + SnmaBytes.textBytes(versionMD5).length + 1 + SnmaBytes.textBytes(firewareVersion).length;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        SnmaBytes.putInt(buffer, offset, crc32);
        SnmaBytes.putInt(buffer, offset + 4, firewareSize);
        SnmaBytes.putShort(buffer, offset + 8, segmentNum);
        // The texts start right after the fixed 10 bytes. len grows by what putText reports, so
        // the second text follows the first and the returned total lines up with getDataLen.
        int len = 10;
        len += SnmaBytes.putText(buffer, offset + len, SnmaBytes.textBytes(versionMD5));
        len += SnmaBytes.putText(buffer, offset + len, SnmaBytes.textBytes(firewareVersion));
        return len;
    }
}
