/*
 * Reply to an authorization-code login that pairs a string result code with the member data it
 * carries.
 */
package com.mivaro.ailabs.soundbox.loginmodule.bean;

/**
 * 授权码登录应答：code 为 "0" 时 data 为会员信息
 */
public class OauthLoginRes {
    private String code;
    private OauthLogin data;

    public String getCode() {
        return code;
    }

    public OauthLogin getData() {
        return data;
    }
}
