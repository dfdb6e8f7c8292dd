package com.mivaro.aiheadset.hipermission;

import java.io.Serializable;

/**
 * 权限实体:根据 Permission 来显示不同图标及文字
 */

public class PermissionItem implements Serializable {

    /**
     * Matched by exact equals in getPermissionItem, and sent in the intent as part of a serialized
     * list.
     */
    public String Permission; //权限
    public String PermissionName;//权限中文描述
    public int PermissionIconRes; //权限图标ResID

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }

    /**
     * The icon resource stays 0.
     */
    public PermissionItem(String permission, String permissionName) {
        Permission = permission;
        PermissionName = permissionName;
    }

    /**
     * PermissionName stays null, and the denial dialogs format it into their text.
     */
    public PermissionItem(String permission) {
        Permission = permission;
    }
}
