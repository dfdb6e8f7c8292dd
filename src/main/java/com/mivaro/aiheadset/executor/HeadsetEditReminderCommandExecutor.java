/*
 * Handles an edit-reminder command by showing UI and not by changing any reminder. It fires the
 * command's recommended reply text, then the query-reminder event, and reports success to the
 * listener if there is one. Its only state is the event firer, so init and release do nothing.
 */
package com.mivaro.aiheadset.executor;

import android.support.annotation.Nullable;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.command.EditReminderCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ICommandExecutor;

/**
 * 编辑提醒指令执行器: reminders are changed in the calendar app, so this shows the prompt and
 * the card that leads there.
 */
public class HeadsetEditReminderCommandExecutor implements ICommandExecutor<EditReminderCommand> {
    private final IUiEventFirer uiEventFirer;

    public HeadsetEditReminderCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    public boolean execute(EditReminderCommand command, @Nullable CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireQueryReminder();
        if (listener != null) {
            listener.onSuccess(command);
        }
        // Returns true for every command, since no step here reports failure.
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
