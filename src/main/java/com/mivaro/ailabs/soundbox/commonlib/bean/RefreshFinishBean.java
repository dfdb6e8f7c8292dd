/*
 * An event carrying one message string, set through its only setter.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

/**
 * 首页刷新结束事件
 */
public class RefreshFinishBean {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
