/*
 * Declares one method that starts the need-verify-code request for one string value.
 */
package com.mivaro.base.login.presenter;

public interface INeedVerifyCodePresenter {
    void needVerifyCode(String url);
}
