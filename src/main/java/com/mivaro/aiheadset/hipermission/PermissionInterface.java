package com.mivaro.aiheadset.hipermission;

/**
 * 权限接口类：定义权限接口名 以应对不同界面实现接口方法(名)还是要不同
 */

public interface PermissionInterface {

    /**
     * Names parallel onFinish and onClose in PermissionCallback.
     */
    void goToFinish();

    void goToClose();
}
