/*
 * Describes one province as a code and a name, flattened into a Parcel so ProvinceResp can carry a
 * list of them.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省份信息
 */
public class ProvinceBean implements Parcelable {

    private String provCode;
    private String provName;

    public String getProvCode() {
        return provCode;
    }

    public String getProvName() {
        return provName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code comes before name, and the constructor reads them in the same order; both may be
        // null and round-trip as null.
        dest.writeString(this.provCode);
        dest.writeString(this.provName);
    }

    public ProvinceBean() {
    }

    protected ProvinceBean(Parcel in) {
        this.provCode = in.readString();
        this.provName = in.readString();
    }

    /**
     * ProvinceResp passes this creator to createTypedArrayList to rebuild each list element.
     */
    public static final Parcelable.Creator<ProvinceBean> CREATOR = new Parcelable.Creator<ProvinceBean>() {
        @Override
        public ProvinceBean createFromParcel(Parcel source) {
            return new ProvinceBean(source);
        }

        @Override
        public ProvinceBean[] newArray(int size) {
            return new ProvinceBean[size];
        }
    };
}
