/*
 * Contract for requesting an SMS code, given a server, a phone number, verification inputs and a
 * callback.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;

/**
 * 描述：获取登录验证码接口
 */

public interface ISendSMSModel {
    void sendSMS(String server, String phoneNum, String sillerCode, String ticket, String imgCode, ICallBack iCallBack);
}
