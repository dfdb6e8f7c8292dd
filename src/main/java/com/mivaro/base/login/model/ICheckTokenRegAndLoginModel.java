/*
 * Contract for finishing SMS-token registration and login with an account number and token.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;

/**
 * 描述：验证码登录接口
 */

public interface ICheckTokenRegAndLoginModel {
    void checkTokenRegAndLogin(String accountNum, String token, ICallBack iCallBack);
}
