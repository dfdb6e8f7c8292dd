/*
 * Serializable holder for a successful login response: a member type string and the user's
 * UserBean, each with a getter and setter.
 */
package com.mivaro.ailabs.soundbox.loginmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;

import java.io.Serializable;

/**
 * 登录接口返回的数据
 */
public class LoginResult implements Serializable {
    private String memeberType;
    private UserBean memberBaseInfo; // 用户信息体

    public String getMemeberType() {
        return memeberType;
    }

    public UserBean getMemberBaseInfo() {
        return memberBaseInfo;
    }

    public void setMemeberType(String memeberType) {
        this.memeberType = memeberType;
    }

    public void setMemberBaseInfo(UserBean memberBaseInfo) {
        this.memberBaseInfo = memberBaseInfo;
    }
}
