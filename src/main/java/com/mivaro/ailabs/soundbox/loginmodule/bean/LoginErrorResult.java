/*
 * Holds the details of a failed login: result code and message, an error code and text, the number
 * of password attempts left, and flags saying whether a verify code and which kind of verification
 * is required. The class exposes getters only, so its values must be filled in by whatever
 * deserializes the server's error body.
 */
package com.mivaro.ailabs.soundbox.loginmodule.bean;

import java.io.Serializable;

public class LoginErrorResult implements Serializable {

    /**
     * Keeps the server's snake_case key name as it stands; the getter carries the same underscore.
     */
    private String res_code;
    private String res_message;
    private String tgtTimeoutOrKickoff;

    private String errorCode;
    private boolean needVerifyCode;// 是否需要验证码
    private boolean isUseSlideVerifycode;//使用滑动验证标识位
    private int remainTimes;//账号密码输入错误还有几次机会
    private String msg;//错误提示信息
    private String snapshotId;

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isNeedVerifyCode() {
        return needVerifyCode;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public String getMsg() {
        return msg;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public String getRes_message() {
        return res_message;
    }

    public String getTgtTimeoutOrKickoff() {
        return tgtTimeoutOrKickoff;
    }

    public String getRes_code() {
        return res_code;
    }

    public boolean isUseSlideVerifycode() {
        return isUseSlideVerifycode;
    }
}
