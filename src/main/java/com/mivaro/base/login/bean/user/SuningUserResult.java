/*
 * Parcelable wrapper that pairs a member type string with a nested SuningUserMemberBaseInfo,
 * parceled as the string followed by the nested object.
 */
package com.mivaro.base.login.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户会员信息实体类
 */

public class SuningUserResult implements Parcelable{
    public static final Creator<SuningUserResult> CREATOR = new Creator<SuningUserResult>() {
        @Override
        public SuningUserResult createFromParcel(Parcel in) {
            return new SuningUserResult(in);
        }

        @Override
        public SuningUserResult[] newArray(int size) {
            return new SuningUserResult[size];
        }
    };

    private String memeberType;
    private SuningUserMemberBaseInfo memberBaseInfo;

    public String getMemeberType() {
        return memeberType;
    }

    public void setMemeberType(String memeberType) {
        this.memeberType = memeberType;
    }

    public SuningUserMemberBaseInfo getMemberBaseInfo() {
        return memberBaseInfo;
    }

    public void setMemberBaseInfo(SuningUserMemberBaseInfo memberBaseInfo) {
        this.memberBaseInfo = memberBaseInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.memeberType);
        // writeParcelable records the nested object's class name before its fields, and writes a
        // null marker when memberBaseInfo is null, so a missing profile survives the round trip as
        // null.
        dest.writeParcelable(this.memberBaseInfo, flags);
    }

    protected SuningUserResult(Parcel in) {
        this.memeberType = in.readString();
        // The class loader lets the Parcel resolve SuningUserMemberBaseInfo and its CREATOR from
        // the recorded class name.
        this.memberBaseInfo = in.readParcelable(SuningUserMemberBaseInfo.class.getClassLoader());
    }
}
