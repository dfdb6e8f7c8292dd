/*
 * Wraps the district list returned by a district query, appended after the fields that BaseResp
 * handles.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 区域查询的返回数据
 *
 */
public class DistrictResp extends BaseResp implements Parcelable {

    private List<DistrictBean> data;

    public List<DistrictBean> getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling the superclass first puts its data at the start of the Parcel, which is where
        // super(in) in the constructor expects it.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.data);
    }

    public DistrictResp() {
    }

    protected DistrictResp(Parcel in) {
        super(in);
        // A list written as null comes back as null rather than empty, so callers of getData must
        // handle null.
        this.data = in.createTypedArrayList(DistrictBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DistrictResp> CREATOR = new Parcelable.Creator<DistrictResp>() {
        @Override
        public DistrictResp createFromParcel(Parcel source) {
            return new DistrictResp(source);
        }

        @Override
        public DistrictResp[] newArray(int size) {
            return new DistrictResp[size];
        }
    };
}
