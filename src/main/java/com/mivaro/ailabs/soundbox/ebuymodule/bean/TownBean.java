/*
 * Describes one town as a name and a code, flattened into a Parcel so TownResp can carry a list of
 * towns.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城镇信息
 *
 */
public class TownBean implements Parcelable {

    private String townName;
    private String townCode;

    public String getTownName() {
        return townName;
    }

    public String getTownCode() {
        return townCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is written before code, the reverse of the province and district beans, and the
        // constructor reads them in this same order.
        dest.writeString(this.townName);
        dest.writeString(this.townCode);
    }

    public TownBean() {
    }

    protected TownBean(Parcel in) {
        this.townName = in.readString();
        this.townCode = in.readString();
    }

    /**
     * TownResp passes this creator to createTypedArrayList for each element.
     */
    public static final Parcelable.Creator<TownBean> CREATOR = new Parcelable.Creator<TownBean>() {
        @Override
        public TownBean createFromParcel(Parcel source) {
            return new TownBean(source);
        }

        @Override
        public TownBean[] newArray(int size) {
            return new TownBean[size];
        }
    };
}
