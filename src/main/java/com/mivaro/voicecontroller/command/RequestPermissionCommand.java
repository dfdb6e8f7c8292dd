/*
 * Carries the text that explains a request and the permissions that are needed, under the type
 * "request_permission".
 */
package com.mivaro.voicecontroller.command;

/**
 * 请求权限：说明文字和所需权限
 */
public class RequestPermissionCommand extends Command {

    private String massage;
    /**
     * The array is stored and returned as the same object, so an edit to it from outside changes
     * this command.
     */
    private String[] permissions;

    public String getMassage() {
        return massage;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    @Override
    public String getCommandType() {
        return "request_permission";
    }
}
