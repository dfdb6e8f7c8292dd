package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * A frame the parser could not decode (unknown command id, payload too short, or cut off). Its
 * payload is not kept.
 */
public class InvalidCommand extends SnmaCommand {

    public InvalidCommand(int commandId, int commandType, int sequenceNumber) {
        super(commandId, commandType);
        setSequenceNumber(sequenceNumber);
    }

    /**
     * Writes the response telling the sender its request was invalid.
     *
     * @return the size of the response
     */
    public int getResponse(@NonNull byte[] output) {
        SnmaResponse response = new SnmaResponse(getCommandId(), SnmaBytes.CODE_INVALID);
        response.setSequenceNumber(getSequenceNumber());
        return response.toByteArray(output);
    }

    @Override
    protected int writeHeader(@NonNull byte[] buffer) {
        return SnmaBytes.writeHeader(buffer, getCommandId(), getCommandType(), getSequenceNumber(), 0);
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
