/*
 * Contract for SMS code login with alternative siller, iar or image verification inputs.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;

/**
 * 描述：验证码登录接口
 */

public interface ISMSCheckLoginAccountModel {
    void checkLoginAccount(String phoneNum, String smsCode, String sillerCode, String imgCode,String iarCode,String uuid, ICallBack iCallBack);
}
