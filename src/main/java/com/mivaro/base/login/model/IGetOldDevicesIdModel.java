/*
 * Contract for requesting the old device id binding through a callback.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;

/**
 * 描述：原设备id接口
 */

public interface IGetOldDevicesIdModel {
    void getOldDevicesId(ICallBack cb);
}
