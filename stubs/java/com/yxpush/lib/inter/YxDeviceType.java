// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.inter;

/**
 * Which push channel each phone maker's devices use.
 */
public interface YxDeviceType {

    enum YxDevice {
        MI, MEIZU, HUAWEI, UMENG, OPPO, VIVO
    }

    YxDevice miDevice();

    YxDevice mzDevice();

    YxDevice hwDevice();

    YxDevice umDevice();

    YxDevice oppoDevice();

    YxDevice vivoDevice();
}
