package com.mivaro.base.login.observer;

/**
 * Outcome of one login request: the success result, no network, or a failure message.
 */
public interface IGetMemberInfoObserver {

    void getMemberInfoSuccess(String result);

    void noNetWork();

    void onFailure(String errMsg);
}
