/*
 * Describes one district entry as two codes and a name, flattened into a Parcel so district lists
 * can be carried by DistrictResp.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区域信息
 *
 */
public class DistrictBean implements Parcelable {

    private String pdCode;
    private String dName;
    private String b2cCode;

    public String getPdCode() {
        return pdCode;
    }

    public String getdName() {
        return dName;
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
        // The constructor reads pdCode, dName and b2cCode in this same order; a mismatch would put
        // each value into the wrong field.
        dest.writeString(this.pdCode);
        dest.writeString(this.dName);
        dest.writeString(this.b2cCode);
    }

    public DistrictBean() {
    }

    protected DistrictBean(Parcel in) {
        this.pdCode = in.readString();
        this.dName = in.readString();
        this.b2cCode = in.readString();
    }

    /**
     * DistrictResp passes this creator to createTypedArrayList to rebuild each list element.
     */
    public static final Parcelable.Creator<DistrictBean> CREATOR = new Parcelable.Creator<DistrictBean>() {
        @Override
        public DistrictBean createFromParcel(Parcel source) {
            return new DistrictBean(source);
        }

        @Override
        public DistrictBean[] newArray(int size) {
            return new DistrictBean[size];
        }
    };
}
