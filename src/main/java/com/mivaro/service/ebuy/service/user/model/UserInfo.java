/*
 * Public fields with no logic, read and written directly by callers.
 */
package com.mivaro.service.ebuy.service.user.model;

/**
 * The shop account's profile.
 */
public class UserInfo {

    public String custNum;
    public String headImageUrl;
    public String userName;
    public String gender;
    public String nickName;
}
