/*
 * Describes one skill with an id, a name, an icon string and a list of command descriptions,
 * flattened into a Parcel so BuySkillInfoBean can carry a list of skills.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 技能信息
 *
 */
public class SkillBean implements Parcelable {

    private String skillId;
    private String skillName;
    private String skillIcon;
    /**
     * Holds plain strings, so it is written with writeStringList rather than as typed Parcelables.
     */
    private List<String> commandDescList;

    public String getSkillId() {
        return skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public String getSkillIcon() {
        return skillIcon;
    }

    public List<String> getCommandDescList() {
        return commandDescList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skillId);
        dest.writeString(this.skillName);
        dest.writeString(this.skillIcon);
        // A null list is written as a -1 count and createStringArrayList returns null for it; an
        // empty list stays empty.
        dest.writeStringList(this.commandDescList);
    }

    public SkillBean() {
    }

    protected SkillBean(Parcel in) {
        this.skillId = in.readString();
        this.skillName = in.readString();
        this.skillIcon = in.readString();
        // Read last, matching its place at the end of writeToParcel.
        this.commandDescList = in.createStringArrayList();
    }

    /**
     * BuySkillInfoBean passes this creator to createTypedArrayList to rebuild its skill list.
     */
    public static final Parcelable.Creator<SkillBean> CREATOR = new Parcelable.Creator<SkillBean>() {
        @Override
        public SkillBean createFromParcel(Parcel source) {
            return new SkillBean(source);
        }

        @Override
        public SkillBean[] newArray(int size) {
            return new SkillBean[size];
        }
    };
}
