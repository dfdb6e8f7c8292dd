package com.mivaro.base.login.bean;

/**
 * Answer of the SMS code check: result, code (SLR_ERR_0005 a known account, SLR_ERR_0006 a new one
 * to register), message and the token for the following login.
 */
public class SMSCheckLoginAccountBean {

    private boolean result;
    private String code;
    private String msg;
    private String acessToken;

    public boolean getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getAcessToken() {
        return acessToken;
    }
}
