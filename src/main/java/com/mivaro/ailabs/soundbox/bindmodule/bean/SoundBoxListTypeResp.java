/*
 * Adds a list of speaker types to the fields that BaseResponse handles, and is Parcelable. The
 * superclass writes its part first and the list follows. The Parcel constructor calls super(in)
 * before reading the list, which keeps both sides in the same order.
 */
package com.mivaro.ailabs.soundbox.bindmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SoundBoxListTypeResp extends BaseResponse {

    private List<SoundBoxTypeBean> data;

    public List<SoundBoxTypeBean> getData() {
        return data;
    }

    public void setData(List<SoundBoxTypeBean> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields must come first in the parcel because the Parcel constructor reads them
        // with super(in) before reading data.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.data);
    }

    public SoundBoxListTypeResp() {
    }

    protected SoundBoxListTypeResp(Parcel in) {
        super(in);
        // Each element is rebuilt by SoundBoxTypeBean.CREATOR. A null list stays null.
        this.data = in.createTypedArrayList(SoundBoxTypeBean.CREATOR);
    }

    public static final Parcelable.Creator<SoundBoxListTypeResp> CREATOR = new Parcelable.Creator<SoundBoxListTypeResp>() {
        @Override
        public SoundBoxListTypeResp createFromParcel(Parcel source) {
            return new SoundBoxListTypeResp(source);
        }

        @Override
        public SoundBoxListTypeResp[] newArray(int size) {
            return new SoundBoxListTypeResp[size];
        }
    };
}
