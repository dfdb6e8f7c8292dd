package com.mivaro.base.login.observer;

/**
 * Outcome of one login request: the success result, no network, or a failure message.
 */
public interface IGetOldDevicesIdObserver {

    void getOldDevicesSuccess(String oldDevicesId);

    void noNetWork();

    void onFailure(String errMsg);
}
