/*
 * Holds the code and desc fields shared by the shopping replies and makes them Parcelable;
 * ContactInfoResp extends it to add a data payload.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音购物相关接口的通用应答：code 为 "0" 表示成功，desc 为说明文字。
 */
public class BaseResp implements Parcelable {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.desc);
    }

    public BaseResp() {
    }

    protected BaseResp(Parcel in) {
        // Fields are read in the same order writeToParcel writes them, code then desc; changing
        // one order without the other swaps the values.
        this.code = in.readString();
        this.desc = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild BaseResp instances from a Parcel.
     */
    public static final Parcelable.Creator<BaseResp> CREATOR = new Parcelable.Creator<BaseResp>() {
        @Override
        public BaseResp createFromParcel(Parcel source) {
            return new BaseResp(source);
        }

        @Override
        public BaseResp[] newArray(int size) {
            return new BaseResp[size];
        }
    };
}
