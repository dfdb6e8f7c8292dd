/*
 * Handles a list-alarms command without reading any alarm itself. It fires the recommended reply
 * text and the query-alarm event, then tells the listener, if any, of success. It returns true for
 * every command, and init and release are empty because its only state is the event firer passed
 * in.
 */
package com.mivaro.aiheadset.executor;

import android.support.annotation.Nullable;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.command.ListAlarmCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ICommandExecutor;

/**
 * 查看闹钟指令执行器: alarms live in the clock app, so this shows the prompt and the card that
 * opens it.
 */
public class HeadsetListAlarmCommandExecutor implements ICommandExecutor<ListAlarmCommand> {
    private final IUiEventFirer uiEventFirer;

    public HeadsetListAlarmCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    public boolean execute(ListAlarmCommand command, @Nullable CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireQueryAlarm();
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
