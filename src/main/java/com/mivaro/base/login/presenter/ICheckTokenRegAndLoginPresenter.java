/*
 * Declares one method that starts the token register-and-login check for a token.
 */
package com.mivaro.base.login.presenter;

public interface ICheckTokenRegAndLoginPresenter {
    void checkTokenRegAndLogin(String token);
}
