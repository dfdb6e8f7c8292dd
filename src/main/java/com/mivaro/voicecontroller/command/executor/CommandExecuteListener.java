package com.mivaro.voicecontroller.command.executor;

import com.mivaro.voicecontroller.command.Command;

/**
 * Result of executing a command.
 */
public interface CommandExecuteListener {

    void onSuccess(Command command);

    /**
     * @param command the command, or null when there was none to execute
     */
    void onFailed(Command command);
}
