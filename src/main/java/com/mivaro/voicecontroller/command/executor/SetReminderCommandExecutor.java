/*
 * Pulls the reminder out of a SetReminderCommand and gives it, with the command and the listener,
 * to the subclass's setReminder, whose result becomes the result of execute.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.SetReminderCommand;

/**
 * Hands the command's reminder to setReminder.
 */
public abstract class SetReminderCommandExecutor implements ICommandExecutor<SetReminderCommand> {
    @Override
    public boolean execute(SetReminderCommand command, @Nullable CommandExecuteListener listener) {
        // The reminder is passed on even when it is null, so setReminder must deal with that case.
        return setReminder(command, command.getReminderInfo(), listener);
    }

    protected abstract boolean setReminder(SetReminderCommand command, ReminderInfo reminderInfo, CommandExecuteListener listener);
}
