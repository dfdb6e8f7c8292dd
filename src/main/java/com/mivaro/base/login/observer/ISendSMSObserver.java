package com.mivaro.base.login.observer;

import com.mivaro.base.login.bean.SendSMSBean;

/**
 * Outcome of one login request: the success result, no network, or a failure message.
 */
public interface ISendSMSObserver {

    void sendSMSSuccess(SendSMSBean sendSMSBean);

    void noNetWork();

    void onFailure(String errMsg);
}
