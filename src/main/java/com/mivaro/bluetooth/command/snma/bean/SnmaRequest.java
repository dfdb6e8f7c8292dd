package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * A request (command type 1). Without fields its payload is empty; subclasses with fields
 * override getDataLen and writeData.
 */
public class SnmaRequest extends SnmaCommand {

    public SnmaRequest(int commandId) {
        super(commandId, SnmaBytes.TYPE_REQUEST);
    }

    @Override
    protected int writeHeader(@NonNull byte[] buffer) {
        return SnmaBytes.writeHeader(buffer, getCommandId(), getCommandType(), getSequenceNumber(), getDataLen());
    }

    @Override
    protected int writeData(@NonNull byte[] buffer, int offset) {
        return 0;
    }

    @Override
    protected int getDataLen() {
        return 0;
    }
}
