/*
 * Handles an install-app command by firing the recommended reply text and then the apps the
 * command carries, and reports success to an optional listener. A null or empty app list ends the
 * call at once with false: no event is fired and the listener is not called.
 */
package com.mivaro.aiheadset.executor;

import android.support.annotation.Nullable;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.command.InstallAppCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ICommandExecutor;

import java.util.List;

/**
 * 应用安装指令执行器: shows the prompt and the apps to install, each with its way to the store.
 */
public class HeadsetInstallAppCommandExecutor implements ICommandExecutor<InstallAppCommand> {
    private final IUiEventFirer uiEventFirer;

    public HeadsetInstallAppCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    public boolean execute(InstallAppCommand command, @Nullable CommandExecuteListener listener) {
        List<AppInfo> apps = command.getAppInfos();
        if (apps == null || apps.isEmpty()) {
            return false;
        }
        // Reached only when the list holds at least one app, so the reply is never shown without
        // apps to go with it.
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireAppInfo(apps);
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
