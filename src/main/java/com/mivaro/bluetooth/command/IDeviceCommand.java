package com.mivaro.bluetooth.command;

import android.support.annotation.NonNull;

/**
 * A command exchanged with the headset.
 */
public interface IDeviceCommand {

    /**
     * Encodes the command into buffer from index 0.
     *
     * @return the number of bytes written, or -1 when the command cannot be encoded
     */
    int toByteArray(@NonNull byte[] buffer);
}
