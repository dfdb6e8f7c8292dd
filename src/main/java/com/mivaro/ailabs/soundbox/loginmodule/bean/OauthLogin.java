/*
 * Read-only member profile returned for an authorization code: customer number, account, avatar
 * picture and nickname, exposed through getters only.
 */
package com.mivaro.ailabs.soundbox.loginmodule.bean;

/**
 * 授权码换取的会员信息
 */
public class OauthLogin {
    private String custNum;
    private String account;
    private String headPic;
    private String nickName;

    public String getCustNum() {
        return custNum;
    }

    public String getAccount() {
        return account;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }
}
