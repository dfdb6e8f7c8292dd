/*
 * Top-level response for a one-tap skill purchase, holding a code, a description, a time string
 * and the nested BuySkillInfoBean payload. It does not extend BaseResp, so it writes and reads all
 * of its own fields in the order code, desc, data, time.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一键购技能返回数据
 *
 */
public class BuySkillInfoResp implements Parcelable {

    private String code;
    private String desc;
    private BuySkillInfoBean data;
    /**
     * Kept as a raw string; nothing here parses it as a time.
     */
    private String time;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public BuySkillInfoBean getData() {
        return data;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.desc);
        // The payload goes between desc and time, and the constructor reads it at that same place.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.time);
    }

    public BuySkillInfoResp() {
    }

    protected BuySkillInfoResp(Parcel in) {
        this.code = in.readString();
        this.desc = in.readString();
        // The BuySkillInfoBean class loader resolves the class name written for the payload; a
        // null payload comes back as null.
        this.data = in.readParcelable(BuySkillInfoBean.class.getClassLoader());
        this.time = in.readString();
    }

    public static final Parcelable.Creator<BuySkillInfoResp> CREATOR = new Parcelable.Creator<BuySkillInfoResp>() {
        @Override
        public BuySkillInfoResp createFromParcel(Parcel source) {
            return new BuySkillInfoResp(source);
        }

        @Override
        public BuySkillInfoResp[] newArray(int size) {
            return new BuySkillInfoResp[size];
        }
    };
}
