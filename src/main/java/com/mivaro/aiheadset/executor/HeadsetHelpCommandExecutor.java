package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.command.HelpCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.HelpCommandExecutor;

/**
 * 帮助指令执行器。
 */
public class HeadsetHelpCommandExecutor extends HelpCommandExecutor {
    public HeadsetHelpCommandExecutor(Context context, IUiEventFirer uiMessageInsert) {
        this.context = context;
        this.uiEventFirer = uiMessageInsert;
    }

    private Context context;
    private IUiEventFirer uiEventFirer;

    @Override
    protected boolean showCanDo(HelpCommand command, CommandExecuteListener executeListener) {
        String tts = context.getString(R.string.what_can_do);
        command.setRecommendOutput(tts);
        uiEventFirer.fireStringResult(tts);
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.VUI_FUNCTION");
        // The context passed in need not be an Activity, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (executeListener != null) {
            executeListener.onSuccess(command);
        }
        // Returns true whether or not a listener was supplied.
        return true;
    }

    @Override
    protected boolean howUse(HelpCommand command, CommandExecuteListener executeListener) {
        return false;
    }

    @Override
    protected boolean howConnect(HelpCommand command, CommandExecuteListener executeListener) {
        return false;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }
}
