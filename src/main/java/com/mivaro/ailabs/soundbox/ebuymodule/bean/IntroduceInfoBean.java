/*
 * Holds an introduction link and a type string, and flattens both into a Parcel so the pair can
 * travel nested inside BuySkillInfoBean.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 介绍地址链接
 *
 */
public class IntroduceInfoBean implements Parcelable {

    private String introduceType;
    /**
     * The URL is kept as an unchecked string; nothing here validates its form.
     */
    private String introduceUrl;

    public String getIntroduceType() {
        return introduceType;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type is written before URL, and the constructor reads them back in that order.
        dest.writeString(this.introduceType);
        dest.writeString(this.introduceUrl);
    }

    public IntroduceInfoBean() {
    }

    protected IntroduceInfoBean(Parcel in) {
        this.introduceType = in.readString();
        this.introduceUrl = in.readString();
    }

    /**
     * BuySkillInfoBean reaches this creator through readParcelable when it rebuilds its nested
     * introduceInfo.
     */
    public static final Parcelable.Creator<IntroduceInfoBean> CREATOR = new Parcelable.Creator<IntroduceInfoBean>() {
        @Override
        public IntroduceInfoBean createFromParcel(Parcel source) {
            return new IntroduceInfoBean(source);
        }

        @Override
        public IntroduceInfoBean[] newArray(int size) {
            return new IntroduceInfoBean[size];
        }
    };
}
