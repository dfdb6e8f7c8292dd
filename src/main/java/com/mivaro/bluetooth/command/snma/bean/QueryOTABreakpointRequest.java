/*
 * Asks the device whether an interrupted firmware upload can resume, sending the version MD5 as a
 * text field.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 查询断点续传信息 (SNMA 252): [version MD5 text].
 */
public class QueryOTABreakpointRequest extends SnmaRequest {

    private String versionMD5;

    public QueryOTABreakpointRequest() {
        super(252);
    }

    public String getVersionMD5() {
        return versionMD5;
    }

    public void setVersionMD5(String versionMD5) {
        this.versionMD5 = versionMD5;
    }

    @Override
    protected int getDataLen() {
        // A null MD5 gives a one-byte payload holding length 0, and a 32-character hex digest
        // gives 33 bytes.
        return 1 + SnmaBytes.textBytes(versionMD5).length;
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        // Writes the length byte and then the UTF-8 bytes, returning the same count that
        // getDataLen reports.
        return SnmaBytes.putText(buffer, offset, SnmaBytes.textBytes(versionMD5));
    }
}
