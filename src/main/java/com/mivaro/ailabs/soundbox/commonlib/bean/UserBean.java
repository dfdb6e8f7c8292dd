/*
 * Holds a logged-in user's number, mobile, user name, nickname, nick and head picture. Only
 * custNum and mobile have getters. The class is Serializable.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

import java.io.Serializable;

/**
 * 登录用户信息（登录应答 memberBaseInfo）
 */
public class UserBean implements Serializable {
    /**
     * Keep this fixed: a changed value makes previously serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String custNum;
    private String mobile;
    private String userName;
    private String nickName;
    private String nick;
    private String headPic;

    public String getCustNum() {
        return custNum;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
