/*
 * Carries the list of apps the user should install, under the type "install_app".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.AppInfo;
import java.util.List;

/**
 * 提示安装所需的应用
 */
public class InstallAppCommand extends Command {

    /**
     * The list is stored as given, so later changes to the caller's list show in this command.
     */
    private final List<AppInfo> appInfos;

    public InstallAppCommand(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    @Override
    public String getCommandType() {
        return "install_app";
    }
}
