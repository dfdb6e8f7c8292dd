/*
 * Handles a list-reminders command by firing the recommended reply text and then the reminders the
 * command carries, and reports success to an optional listener. init and release hold nothing, as
 * the only state is the event firer.
 */
package com.mivaro.aiheadset.executor;

import android.support.annotation.Nullable;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.ListReminderCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ICommandExecutor;

import java.util.List;

/**
 * 查看提醒指令执行器: shows the prompt and the reminders found in the calendar.
 */
public class HeadsetListReminderCommandExecutor implements ICommandExecutor<ListReminderCommand> {
    private final IUiEventFirer uiEventFirer;

    public HeadsetListReminderCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    public boolean execute(ListReminderCommand command, @Nullable CommandExecuteListener listener) {
        List<ReminderInfo> reminders = command.getReminderInfos();
        // Only null aborts, returning false without events. An empty list still goes through, so
        // the UI receives an empty reminder list along with the reply.
        if (reminders == null) {
            return false;
        }
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireReminders(reminders);
        if (listener != null) {
            listener.onSuccess(command);
        }
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
