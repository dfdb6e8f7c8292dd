/*
 * Wraps the town list returned by a town query, placed after the fields that BaseResp handles.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 城镇查询的返回数据
 *
 */
public class TownResp extends BaseResp implements Parcelable {

    private List<TownBean> data;

    public List<TownBean> getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, matching super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.data);
    }

    public TownResp() {
    }

    protected TownResp(Parcel in) {
        super(in);
        // Rebuilds each element with TownBean.CREATOR; a list written as null comes back as null.
        this.data = in.createTypedArrayList(TownBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TownResp> CREATOR = new Parcelable.Creator<TownResp>() {
        @Override
        public TownResp createFromParcel(Parcel source) {
            return new TownResp(source);
        }

        @Override
        public TownResp[] newArray(int size) {
            return new TownResp[size];
        }
    };
}
