/*
 * Receives one of three request outcomes: result text, error text, or no network.
 */
package com.mivaro.base.login.httpwrapper.httpinterface;

public interface ICallBack {

    void onSuccess(String result);

    void onFailed(String errMessage);

    void noNetWork();
}
