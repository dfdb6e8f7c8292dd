/*
 * Contract for password login: the branch flag, the credentials, the alternative verification
 * inputs and a callback.
 */
package com.mivaro.base.login.model;

import android.app.Activity;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;

/**
 * 描述：账号密码登录
 */

public interface IAccountPasswordModel {
    void accountPasswordLogin(boolean isHaiGuan,Activity mActivity, String account, String password, String verifyCodes, boolean isSlideVerify, String slideVerifySessionId, String service, String uuid, String verifyCode, ICallBack cb);
}
