/*
 * Carries the full list of customer addresses as a Parcelable response on top of BaseResp.
 * writeToParcel lets the base class write its part first and then appends the list, and the Parcel
 * constructor reads them back in that same order.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取全部地址列表的返回数据
 *
 */
public class AllAddressResp extends BaseResp implements Parcelable {

    private List<CustomerInfoBean> data;

    public List<CustomerInfoBean> getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as a typed list, so no class name is stored per element; a null list is written
        // as a -1 count and is read back as null, not as an empty list.
        dest.writeTypedList(this.data);
    }

    public AllAddressResp() {
    }

    protected AllAddressResp(Parcel in) {
        super(in);
        this.data = in.createTypedArrayList(CustomerInfoBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public static final Parcelable.Creator<AllAddressResp> CREATOR = new Parcelable.Creator<AllAddressResp>() {
        @Override
        public AllAddressResp createFromParcel(Parcel source) {
            return new AllAddressResp(source);
        }

        @Override
        public AllAddressResp[] newArray(int size) {
            return new AllAddressResp[size];
        }
    };
}
