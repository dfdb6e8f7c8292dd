/*
 * Answers a configuration query with the firmware version text taken from a DeviceConfig. On
 * success the fields are a length byte followed by the UTF-8 bytes of that text.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

import com.mivaro.bluetooth.bean.DeviceConfig;

/**
 * 设备配置应答 (SNMA 105): [code][firmware version text].
 */
public class QueryConfigResponse extends SnmaResponse {

    private DeviceConfig config;

    public QueryConfigResponse() {
        super(105);
    }

    public QueryConfigResponse(DeviceConfig config) {
        this();
        this.config = config;
    }

    public DeviceConfig getConfig() {
        return config;
    }

    @Override
    protected int getFieldsLen() {
        // A null config or a null version gives an empty text, so the fields are just a zero
        // length byte. For example, "1.0.2" gives 1 + 5 = 6 field bytes and a 7-byte payload once
        // the code is added.
        return 1 + SnmaBytes.textBytes(config == null ? null : config.getFirmwareEdition()).length;
    }

    @Override
    protected int writeFields(@NonNull byte[] buffer, int offset) {
        // The length byte keeps only the low eight bits of the text size, so a version must stay
        // within 255 bytes to be read back whole.
        return SnmaBytes.putText(buffer, offset, SnmaBytes.textBytes(config == null ? null : config.getFirmwareEdition()));
    }
}
