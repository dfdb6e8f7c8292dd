/*
 * Holds an access token and a user name, both filled through setters; the class has no getters.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

/**
 * 百度授权成功后发出的事件：accessToken 与百度用户名
 */
public class AuthBean {
    private String accessToken;
    private String baiduUserName;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBaiduUserName(String baiduUserName) {
        this.baiduUserName = baiduUserName;
    }
}
