/*
 * Carries an app's name and package name, both fixed at construction and neither checked, under
 * the type "launch_app".
 */
package com.mivaro.voicecontroller.command;

/**
 * 打开应用（包名为空时按名称查找）
 */
public class LaunchAppCommand extends Command {

    private final String appName;
    private final String packageName;

    public LaunchAppCommand(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getCommandType() {
        return "launch_app";
    }
}
