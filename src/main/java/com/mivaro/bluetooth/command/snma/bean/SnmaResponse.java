/*
 * Base for responses: the payload starts with a response code byte, and subclasses add fields
 * through getFieldsLen and writeFields, which are used only when the code is success.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * A response (command type 2): the response code, then, on success, the fields of subclasses
 * (getFieldsLen / writeFields).
 */
public class SnmaResponse extends SnmaCommand {

    /**
     * Defaults to success, so a response built without a code carries its fields.
     */
    private int responseCode = SnmaBytes.CODE_SUCCESS;

    public SnmaResponse(int commandId) {
        super(commandId, SnmaBytes.TYPE_RESPONSE);
    }

    public SnmaResponse(int commandId, int responseCode) {
        this(commandId);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    protected int writeHeader(@NonNull byte[] buffer) {
        // The length field comes from getDataLen, so getDataLen and writeData must count the same
        // bytes. SnmaBytes.writeHeader returns -1 when the buffer cannot hold the header and
        // payload, or when the payload exceeds 0xffff.
        return SnmaBytes.writeHeader(buffer, getCommandId(), getCommandType(), getSequenceNumber(), getDataLen());
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        buffer[offset] = (byte) responseCode;
        // A failure code drops the fields, so a refused breakpoint response sends 1 payload byte
        // instead of 10.
        if (responseCode != SnmaBytes.CODE_SUCCESS) {
            return 1;
        }
        return 1 + writeFields(buffer, offset + 1);
    }

    @Override
    protected int getDataLen() {
        // Makes the same success check as writeData, so the header length matches what is written.
        return 1 + (responseCode == SnmaBytes.CODE_SUCCESS ? getFieldsLen() : 0);
    }

    /**
     * Subclasses with fields override both hooks together, and leaving both at 0 gives a response
     * that carries only the code.
     */
    protected int getFieldsLen() {
        return 0;
    }

    protected int writeFields(@NonNull byte[] buffer, int offset) {
        return 0;
    }
}
