/*
 * Parcelable holder that pairs a token string with a long time value so both can travel between
 * Android components in a Parcel.
 */
package com.mivaro.base.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账号密码登录使用的哪里的token
 */

public class DfpToken implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor; Android looks up this static
     * field by name.
     */
    public static final Creator<DfpToken> CREATOR = new Creator<DfpToken>() {
        @Override
        public DfpToken createFromParcel(Parcel in) {
            return new DfpToken(in);
        }
        @Override
        public DfpToken[] newArray(int size) {
            return new DfpToken[size];
        }
    };

    private String dftToken;

    private long time;

    public String getDftToken() {
        return dftToken;
    }

    public void setDftToken(String dftToken) {
        this.dftToken = dftToken;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the string first and then the long, in this same order;
        // changing one side alone corrupts the read.
        dest.writeString(this.dftToken);
        dest.writeLong(this.time);
    }

    public DfpToken() {}

    protected DfpToken(Parcel in) {
        this.dftToken = in.readString();
        this.time = in.readLong();
    }
}
