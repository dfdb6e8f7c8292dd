package com.mivaro.base.login.observer;

import com.mivaro.base.login.bean.NeedVerifyCodeBean;

/**
 * Outcome of one login request: the success result, no network, or a failure message.
 */
public interface INeedVerifyCodeObserver {

    void needVerifyCodeSuccess(NeedVerifyCodeBean needVerifyCodeBean);

    void noNetWork();

    void onFailure(String errMsg);
}
