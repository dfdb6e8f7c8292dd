/*
 * Holds a member's number, nickname, head picture, gender and birth date, all as strings read
 * through getters. QuerySocialInfoResp carries one instance as its data.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

/**
 * 会员社交信息：昵称、头像、性别、生日
 */
public class QuerySocialInfoData {
    private String custNum;
    private String nickName;
    private String headPic;
    private String gender;
    private String birthdate;

    public String getCustNum() {
        return custNum;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthdate() {
        return birthdate;
    }
}
