package com.mivaro.base.login.observer;

import com.mivaro.base.login.bean.SMSCheckLoginAccountBean;

/**
 * Outcome of one login request: the success result, no network, or a failure message.
 */
public interface ISMSCheckLoginAccountObserver {

    void checkLoginAccountSuccess(SMSCheckLoginAccountBean bean);

    void noNetWork();

    void onFailure(String errMsg);
}
