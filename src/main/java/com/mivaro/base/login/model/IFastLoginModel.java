/*
 * Contract for code-and-sign login that reports through a callback.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;

public interface IFastLoginModel {
    void fastLogin(String service, String code, String sign, ICallBack cb);
}
