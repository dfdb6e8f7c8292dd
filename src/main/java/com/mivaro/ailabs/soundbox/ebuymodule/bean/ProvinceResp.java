/*
 * Wraps the province list returned by a province query, on top of the fields that BaseResp
 * handles.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 省份查询的返回数据
 *
 */
public class ProvinceResp extends BaseResp implements Parcelable {

    private List<ProvinceBean> data;

    public List<ProvinceBean> getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data is written first so super(in) in the constructor reads it before the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.data);
    }

    public ProvinceResp() {
    }

    protected ProvinceResp(Parcel in) {
        super(in);
        // Elements are rebuilt with ProvinceBean.CREATOR; a null list round-trips as null, not as
        // an empty list.
        this.data = in.createTypedArrayList(ProvinceBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProvinceResp> CREATOR = new Parcelable.Creator<ProvinceResp>() {
        @Override
        public ProvinceResp createFromParcel(Parcel source) {
            return new ProvinceResp(source);
        }

        @Override
        public ProvinceResp[] newArray(int size) {
            return new ProvinceResp[size];
        }
    };
}
