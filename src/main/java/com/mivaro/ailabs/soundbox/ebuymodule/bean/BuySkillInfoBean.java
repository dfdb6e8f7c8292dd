/*
 * Groups what a one-tap skill purchase returns: the buyer details, a list of skills and an
 * introduction link, each of them Parcelable itself. writeToParcel and the Parcel constructor
 * handle the three parts in the same order, buyInfo, skillList, introduceInfo, and
 * BuySkillInfoResp nests this object as its payload.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一键购技能返回信息
 *
 */
public class BuySkillInfoBean implements Parcelable {

    private BuyInfoBean buyInfo;
    private List<SkillBean> skillList;
    private IntroduceInfoBean introduceInfo;

    public BuyInfoBean getBuyInfo() {
        return buyInfo;
    }

    public List<SkillBean> getSkillList() {
        return skillList;
    }

    public IntroduceInfoBean getIntroduceInfo() {
        return introduceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.buyInfo, flags);
        // Written as a typed list so it can be read back with SkillBean.CREATOR directly; a null
        // list is read back as null.
        dest.writeTypedList(this.skillList);
        dest.writeParcelable(this.introduceInfo, flags);
    }

    public BuySkillInfoBean() {
    }

    protected BuySkillInfoBean(Parcel in) {
        // Reads must mirror the write order exactly; reading out of order would misread every part
        // that follows.
        this.buyInfo = in.readParcelable(BuyInfoBean.class.getClassLoader());
        this.skillList = in.createTypedArrayList(SkillBean.CREATOR);
        this.introduceInfo = in.readParcelable(IntroduceInfoBean.class.getClassLoader());
    }

    public static final Creator<BuySkillInfoBean> CREATOR = new Creator<BuySkillInfoBean>() {
        @Override
        public BuySkillInfoBean createFromParcel(Parcel source) {
            return new BuySkillInfoBean(source);
        }

        @Override
        public BuySkillInfoBean[] newArray(int size) {
            return new BuySkillInfoBean[size];
        }
    };
}
