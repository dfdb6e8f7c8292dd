/*
 * Unpacks a RequestPermissionCommand into its message from getMassage and its permission array. It
 * forwards both, with the command and the possibly null listener, to the abstract
 * requestPermission hook. The hook's result is returned, so false leads CommandExecutors to report
 * onFailed.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.RequestPermissionCommand;

public abstract class RequestPermissionCommandExecutor implements ICommandExecutor<RequestPermissionCommand> {
    @Override
    public boolean execute(RequestPermissionCommand command, @Nullable CommandExecuteListener executeListener) {
        return requestPermission(command, command.getMassage(), command.getPermissions(), executeListener);
    }

    protected abstract boolean requestPermission(RequestPermissionCommand command,
                                              String massage,
                                              String[] permissions,
                                              CommandExecuteListener listener);
}
