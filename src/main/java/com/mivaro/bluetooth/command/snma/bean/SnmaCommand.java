/*
 * Encodes a device command into bytes: subclasses write a header and then a data section, and this
 * class joins the two lengths into one result. A negative result from either step fails the whole
 * encoding.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.StringUtils;
import com.mivaro.bluetooth.command.IDeviceCommand;

public abstract class SnmaCommand implements IDeviceCommand {

    private int commandId;
    private int commandType;
    /**
     * Stays -1 until a caller assigns a sequence number through the setter.
     */
    private int sequenceNumber = -1;

    public SnmaCommand(int commandId, int commandType) {
        this.commandId = commandId;
        this.commandType = commandType;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Writes the header at index 0 and the data right after it, at offset headerLen. For example,
     * a 4-byte header and 6 data bytes return 10. A negative result from either step returns -1
     * without writing further.
     */
    @Override
    public int toByteArray(@NonNull byte[] buffer) {
        int headerLen = writeHeader(buffer);
        if (headerLen < 0) {
            return -1;
        }
        int dataLen = writeData(buffer, headerLen);
        if (dataLen < 0) {
            return -1;
        }
        return headerLen + dataLen;
    }

    /**
     * Encodes into a 1024-byte scratch buffer, so the encoding must fit in 1024 bytes. It then
     * copies out exactly the written length, or returns null when encoding reports failure.
     */
    public byte[] toByteArray() {
        byte[] buffer = new byte[1024];
        int len = toByteArray(buffer);
        if (len < 0) {
            return null;
        }
        byte[] result = new byte[len];
        System.arraycopy(buffer, 0, result, 0, len);
        return result;
    }

    @Override
    public String toString() {
        return StringUtils.objectToStringWithSuperFields(this);
    }

    /**
     * 写入包头
     */
    protected abstract int writeHeader(@NonNull byte[] buffer);

    /**
     * 写入数据
     */
    protected abstract int writeData(@NonNull byte[] buffer, int offset);

    protected abstract int getDataLen();
}
