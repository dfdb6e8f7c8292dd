/*
 * Executes a permission-request voice command on the headset by sending the command's recommended
 * output and the requested permissions to the UI through the event firer, then reporting success
 * to the listener.
 */
package com.mivaro.aiheadset.executor;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.command.RequestPermissionCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.RequestPermissionCommandExecutor;

public class HeadsetRequestPermissionCommand extends RequestPermissionCommandExecutor {
    private IUiEventFirer uiEventFirer;

    public HeadsetRequestPermissionCommand(IUiEventFirer uiEventFirer){
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean requestPermission(RequestPermissionCommand requestPermissionCommand, String title, String[] permissionList, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(requestPermissionCommand.getRecommendOutput());
        uiEventFirer.fireRequestPermission(title, permissionList);
        // The result is true only when a listener was given and told of success; with no listener
        // the UI events still fire but false is returned.
        if (listener != null) {
            listener.onSuccess(requestPermissionCommand);
            return true;
        }
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
