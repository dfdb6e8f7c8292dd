package com.mivaro.base.login.bean;

/**
 * Answer of the SMS code request: result, code (SLR_SUC_0001 when sent) and message.
 */
public class SendSMSBean {

    private boolean result;
    private String code;
    private String msg;

    public boolean getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
