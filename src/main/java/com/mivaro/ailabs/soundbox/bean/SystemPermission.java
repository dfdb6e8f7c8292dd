/*
 * One system permission entry: name, description and permissionSet, all plain strings stored and
 * returned as set. permissionSet is text as well, and nothing in this class reads or checks its
 * content.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 系统权限条目
 */
public class SystemPermission {
    private String permissionName;
    private String permissionDesc;
    private String permissionSet;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public String getPermissionSet() {
        return permissionSet;
    }

    public void setPermissionSet(String permissionSet) {
        this.permissionSet = permissionSet;
    }
}
