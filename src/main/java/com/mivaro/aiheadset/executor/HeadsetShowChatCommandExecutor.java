/*
 * Shows a chat answer's text through the UI event firer and reports success to the listener. An
 * empty recommended output is first filled from the answer, so afterwards the command carries the
 * text it showed.
 */
package com.mivaro.aiheadset.executor;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ICommandExecutor;

/**
 * 聊天显示指令执行器: shows the answer; an answer with no spoken output becomes the output.
 */
public class HeadsetShowChatCommandExecutor implements ICommandExecutor<ShowChatCommand> {
    private final IUiEventFirer uiEventFirer;

    public HeadsetShowChatCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    public boolean execute(ShowChatCommand command, @Nullable CommandExecuteListener listener) {
        // The fallback writes into the command itself; an empty answer leaves the output empty.
        if (TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(command.getAnswer());
        }
        String text = command.getRecommendOutput();
        // With neither output nor answer there is nothing to show, so false is returned and the
        // listener is not called.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        uiEventFirer.fireStringResult(text);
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
