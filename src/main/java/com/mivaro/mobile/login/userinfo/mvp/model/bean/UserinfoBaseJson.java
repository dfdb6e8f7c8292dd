/*
 * Read-only model of the user-info answer: a status code, a message and the nested UserData
 * profile. The fields have getters only, and any field left unset stays 0 or null.
 */
package com.mivaro.mobile.login.userinfo.mvp.model.bean;

/**
 * Answer of the user info query: {"code":1000,"msg":"...","userData":{...}}.
 */
public class UserinfoBaseJson {

    private int code;
    private String msg;
    private UserData userData;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * Carries the same profile fields as UserInfoBean, plus uBirthday.
     */
    public static class UserData {
        private String custNum;
        private String username;
        private String nickname;
        private String headImg;
        private String uSex;
        private String uBirthday;

        public String getCustNum() {
            return custNum;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImg() {
            return headImg;
        }

        /**
         * Spelled getUSex here but getuSex in UserInfoBean, so code copying between the two must
         * use both names.
         */
        public String getUSex() {
            return uSex;
        }

        public String getUBirthday() {
            return uBirthday;
        }
    }
}
