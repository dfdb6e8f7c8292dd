/*
 * Parcelable holder for one help step. Its two strings are written and read back in a fixed order,
 * so a list of steps can be handed between pages.
 */
package com.mivaro.ailabs.soundbox.bindmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配网帮助中的一步：说明文字（HTML）与配图地址。
 */
public class BindHelpStep implements Parcelable {
    private String stepDesc;
    private String stepImg;

    public String getStepDesc() {
        return stepDesc;
    }

    public void setStepDesc(String stepDesc) {
        this.stepDesc = stepDesc;
    }

    public String getStepImg() {
        return stepImg;
    }

    public void setStepImg(String stepImg) {
        this.stepImg = stepImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // stepDesc is written before stepImg; the Parcel constructor reads them back in that same
        // order, and changing one side alone mixes up the fields.
        dest.writeString(this.stepDesc);
        dest.writeString(this.stepImg);
    }

    public BindHelpStep() {
    }

    protected BindHelpStep(Parcel in) {
        this.stepDesc = in.readString();
        this.stepImg = in.readString();
    }

    /**
     * Used when unparcelling a single step or an array of steps; newArray only allocates the array
     * and leaves every slot null.
     */
    public static final Parcelable.Creator<BindHelpStep> CREATOR = new Parcelable.Creator<BindHelpStep>() {
        @Override
        public BindHelpStep createFromParcel(Parcel source) {
            return new BindHelpStep(source);
        }

        @Override
        public BindHelpStep[] newArray(int size) {
            return new BindHelpStep[size];
        }
    };
}
