/*
 * Holds the logged-in member's profile: custNum, headImg, username, uSex and nickname, each a
 * string with a getter and setter and no checks.
 */
package com.mivaro.mobile.login.commonlib.service.bean;

/**
 * The logged-in member's profile as the chat service takes it.
 */
public class UserInfoBean {

    private String custNum;
    private String headImg;
    private String username;
    private String uSex;
    private String nickname;

    public String getCustNum() {
        return custNum;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getuSex() {
        return uSex;
    }

    /**
     * The accessors keep the field's lower-case u (getuSex), while UserinfoBaseJson.UserData
     * spells it getUSex.
     */
    public void setuSex(String uSex) {
        this.uSex = uSex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
