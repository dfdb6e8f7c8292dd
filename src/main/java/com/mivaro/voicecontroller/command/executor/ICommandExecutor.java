package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.Command;

/**
 * Executes one kind of command (the type argument names it for CommandExecutors).
 */
public interface ICommandExecutor<T extends Command> {

    /**
     * @return false when the command cannot be executed (CommandExecutors then reports onFailed)
     */
    boolean execute(T command, @Nullable CommandExecuteListener listener);

    void init();

    void release();
}
