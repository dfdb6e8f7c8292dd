/*
 * Holds the code, status and message of a passport login answer; the fields have getters only and
 * no setter or constructor assigns them here.
 */
package com.mivaro.base.login.bean.user;

/**
 * A successful passport login answer ({"code":"success","status":"success",...}).
 */
public class SuningUserBean {

    private String code;
    private String status;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
