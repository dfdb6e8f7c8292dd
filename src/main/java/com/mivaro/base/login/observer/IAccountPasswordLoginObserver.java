package com.mivaro.base.login.observer;

/**
 * Outcome of one login request: the success result, no network, or a failure message.
 */
public interface IAccountPasswordLoginObserver {

    void accountPasswordLoginSuccess(String code);

    void noNetWork();

    void onFailure(String errMsg);
}
