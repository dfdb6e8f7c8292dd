/*
 * Unpacks a LaunchAppCommand into its app name and package name and passes them, with the command
 * and the possibly null listener, to the abstract launchApp hook, whose boolean becomes the result
 * of execute.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.LaunchAppCommand;

public abstract class LaunchAppCommandExecutor implements ICommandExecutor<LaunchAppCommand> {
    @Override
    public boolean execute(LaunchAppCommand launchAppCommand, @Nullable CommandExecuteListener listener) {
        return launchApp(launchAppCommand, launchAppCommand.getAppName(), launchAppCommand.getPackageName(), listener);
    }

    public abstract boolean launchApp(LaunchAppCommand launchAppCommand, String appName, String packageName, CommandExecuteListener listener);
}
