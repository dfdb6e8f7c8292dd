/*
 * Serializable holder of a login-success reply; only result, the member info, can be read or
 * replaced from outside.
 */
package com.mivaro.ailabs.soundbox.loginmodule.bean;

import java.io.Serializable;

/**
 * 登录成功应答：code 与 status 为 "success"，result 为会员信息
 */
public class LoginSuccessResult implements Serializable {
    /**
     * Fixed serialization id, so stored copies stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String status;
    private LoginResult result;

    public LoginResult getResult() {
        return result;
    }

    public void setResult(LoginResult result) {
        this.result = result;
    }
}
