/*
 * Parcelable carrier for the details of a failed login: error codes, messages, whether a
 * verification code or slide check is required, remaining attempts and a code snapshot id. It
 * exposes getters only, and its single constructor is protected and reads a Parcel. Within this
 * class, fields are therefore filled only when an instance is recreated from a Parcel.
 */
package com.mivaro.base.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登陆错误提示数据封装
 */

public class SuningLoginErrorResult implements Parcelable{
    public static final Creator<SuningLoginErrorResult> CREATOR = new Creator<SuningLoginErrorResult>() {
        @Override
        public SuningLoginErrorResult createFromParcel(Parcel in) {
            return new SuningLoginErrorResult(in);
        }

        @Override
        public SuningLoginErrorResult[] newArray(int size) {
            return new SuningLoginErrorResult[size];
        }
    };

    private String errorCode;

    private boolean needVerifyCode;

    /**
     * 是否使用滑动验证码
     */
    private boolean isUseSlideVerifycode;

    /**
     * 刷新验证码后，剩余的登录次数
     */
    private int remainTimes;

    /**
     * 消息
     */
    private String msg;

    /**
     * 本次请求的验证码快照
     */
    private String snapshotId;

    /**
     * 提示消息
     */
    private String res_message;

    private String tgtTimeoutOrKickoff;

    private String res_code;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorCode);
        dest.writeString(this.res_message);
        // Booleans go into the Parcel as a single byte, 1 for true and 0 for false, and the
        // constructor reads any nonzero byte back as true.
        dest.writeByte(this.needVerifyCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUseSlideVerifycode ? (byte) 1:(byte) 0);
        dest.writeInt(this.remainTimes);
        dest.writeString(this.msg);
        dest.writeString(this.tgtTimeoutOrKickoff);
        dest.writeString(this.res_code);
        dest.writeString(this.snapshotId);
    }

    /**
     * Reads fields in exactly the write order, which differs from declaration order (res_message
     * comes second). The two methods must be changed together, or every later field shifts into
     * the wrong slot.
     */
    protected SuningLoginErrorResult(Parcel in) {
        this.errorCode = in.readString();
        this.res_message = in.readString();
        this.needVerifyCode = in.readByte() != 0;
        this.isUseSlideVerifycode = in.readByte() != 0;
        this.remainTimes = in.readInt();
        this.msg = in.readString();
        this.tgtTimeoutOrKickoff = in.readString();
        this.res_code = in.readString();
        this.snapshotId = in.readString();
    }
}
