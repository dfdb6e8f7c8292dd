/*
 * Splits a DeviceControlCommand into one abstract hook for each control value, and a subclass
 * supplies the real actions. Each hook gets the command and the listener. SET_VOLUME and
 * ADJUST_VOLUME also get the command's volume number. The hook's boolean return is passed straight
 * back as the result of execute.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.DeviceControlCommand;

/**
 * Routes a DeviceControlCommand to one hook chosen by getControl(). Each hook returns false to have
 * CommandExecutors call onFailed.
 */
public abstract class DeviceControlCommandExecutor implements ICommandExecutor<DeviceControlCommand> {
    @Override
    public boolean execute(DeviceControlCommand command, @Nullable CommandExecuteListener listener) {
        // A command whose control is null makes this switch throw NullPointerException before any
        // hook runs.
        switch (command.getControl()) {
            case CHECK_POWER:
                return checkPower(command, listener);
            case VOLUME_UP:
                return volumeUp(command, listener);
            case VOLUME_DOWN:
                return volumeDown(command, listener);
            case MUTE:
                return mute(command, listener);
            case UNMUTE:
                return unmute(command, listener);
            case SET_VOLUME:
                // For SET_VOLUME the number is a target level. A command with volume 60 calls
                // setVolume(command, 60, listener).
                return setVolume(command, command.getVolume(), listener);
            case ADJUST_VOLUME:
                // For ADJUST_VOLUME the same field is a change. A volume of -10 calls
                // adjustVolume(command, -10, listener).
                return adjustVolume(command, command.getVolume(), listener);
        }
        // This is reached only when the control matches no case, and then execute returns false.
        return false;
    }

    protected abstract boolean checkPower(DeviceControlCommand command, CommandExecuteListener executeListener);

    protected abstract boolean volumeUp(DeviceControlCommand command, CommandExecuteListener executeListener);

    protected abstract boolean volumeDown(DeviceControlCommand command, CommandExecuteListener executeListener);

    protected abstract boolean mute(DeviceControlCommand command, CommandExecuteListener executeListener);

    protected abstract boolean unmute(DeviceControlCommand command, CommandExecuteListener executeListener);

    protected abstract boolean setVolume(DeviceControlCommand command, int volume, CommandExecuteListener executeListener);

    protected abstract boolean adjustVolume(DeviceControlCommand command, int offset, CommandExecuteListener executeListener);
}
