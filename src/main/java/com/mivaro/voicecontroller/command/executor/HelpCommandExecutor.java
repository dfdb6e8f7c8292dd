/*
 * Sends a HelpCommand to one of three abstract hooks, chosen by its operation, and returns that
 * hook's boolean as the result.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.HelpCommand;

/**
 * Routes a HelpCommand to one hook chosen by getOperation().
 */
public abstract class HelpCommandExecutor implements ICommandExecutor<HelpCommand> {
    @Override
    public boolean execute(HelpCommand command, @Nullable CommandExecuteListener listener) {
        // A null operation makes this switch throw NullPointerException.
        switch (command.getOperation()) {
            case CAN_DO:
                return showCanDo(command, listener);
            case HOW_USE:
                return howUse(command, listener);
            case HOW_CONNECT:
                return howConnect(command, listener);
        }
        // This is reached only when the operation matches none of the three cases, and then
        // execute returns false.
        return false;
    }

    protected abstract boolean showCanDo(HelpCommand command, CommandExecuteListener executeListener);

    protected abstract boolean howUse(HelpCommand command, CommandExecuteListener executeListener);

    protected abstract boolean howConnect(HelpCommand command, CommandExecuteListener executeListener);
}
