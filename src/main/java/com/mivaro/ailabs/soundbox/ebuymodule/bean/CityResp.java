/*
 * Wraps the list of cities returned by a city query, added after the fields that BaseResp handles.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 城市查询的返回数据
 *
 */
public class CityResp extends BaseResp implements Parcelable {

    private List<CityBean> data;

    public List<CityBean> getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part is written before the list and read before it in the constructor, so the
        // superclass data always sits first in the Parcel.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.data);
    }

    public CityResp() {
    }

    protected CityResp(Parcel in) {
        super(in);
        // Rebuilds each element with CityBean.CREATOR; a list written as null comes back as null,
        // so callers of getData must handle null.
        this.data = in.createTypedArrayList(CityBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CityResp> CREATOR = new Parcelable.Creator<CityResp>() {
        @Override
        public CityResp createFromParcel(Parcel source) {
            return new CityResp(source);
        }

        @Override
        public CityResp[] newArray(int size) {
            return new CityResp[size];
        }
    };
}
