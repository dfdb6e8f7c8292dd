/*
 * Describes one city entry as two codes and a name, and flattens them into a Parcel so lists of
 * cities can travel inside CityResp.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市信息
 *
 */
public class CityBean implements Parcelable {

    private String pdCode;
    private String cName;
    private String b2cCode;

    public String getPdCode() {
        return pdCode;
    }

    public String getcName() {
        return cName;
    }

    public String getB2cCode() {
        return b2cCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads pdCode, cName and b2cCode in this same order; any of them may be
        // null and round-trips as null.
        dest.writeString(this.pdCode);
        dest.writeString(this.cName);
        dest.writeString(this.b2cCode);
    }

    public CityBean() {
    }

    protected CityBean(Parcel in) {
        this.pdCode = in.readString();
        this.cName = in.readString();
        this.b2cCode = in.readString();
    }

    /**
     * CityResp passes this creator to createTypedArrayList to rebuild each element of its list.
     */
    public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
