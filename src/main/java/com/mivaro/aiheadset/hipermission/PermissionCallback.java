package com.mivaro.aiheadset.hipermission;

import java.io.Serializable;

/**
 * 权限回调
 */

public interface PermissionCallback extends Serializable {

    /**
     * 权限请求中的操作完成
     */
    void onFinish();

    /**
     * 权限回调提醒：关闭该activty
     */
    void onClose();

    /**
     * 获得权限
     */
    void onGuarantee(String permission, int position);

    /**
     * 拒绝权限
     */
    void onDeny(String permission, int position);
}
