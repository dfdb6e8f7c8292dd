/*
 * Contract for asking whether a username needs a verification code.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;

public interface INeedVerifyCodeModel {
    void getNeedVerifyCode(String phone, ICallBack cb);
}
