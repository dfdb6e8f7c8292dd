/*
 * Holds one delivery address of a customer: receiver name and phone, detail text, a four-level
 * region hierarchy of province, city, district and town, each kept as a code and a name, and a
 * selection flag. Unlike the other beans it has a setter for every field, so callers can build it
 * field by field. writeToParcel flattens fourteen strings and then the flag, and the protected
 * constructor reads those fifteen values back in the same order. BuyInfoBean nests one instance
 * and AllAddressResp carries a list of them.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 顾客地址信息
 *
 */
public class CustomerInfoBean implements Parcelable {

    private String customerId;
    private String deviceId;
    private String receiverName;
    private String receiverTel;
    private String detailAddress;
    private String addrNum;
    /**
     * Each region level keeps a code beside its display name; the setters do not check that a code
     * and its name belong together.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String districtCode;
    private String districtName;
    private String townCode;
    private String townName;

    /**
     * Starts false on a new instance and is written into the Parcel, so the selection survives a
     * Parcel round trip.
     */
    private boolean selected;//是否被选中

    public boolean isSelected() {
        return selected;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getAddrNum() {
        return addrNum;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getTownName() {
        return townName;
    }

    /**
     * Setters assign directly with no validation or null checks, so any field may hold null or an
     * empty string.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setAddrNum(String addrNum) {
        this.addrNum = addrNum;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public CustomerInfoBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is part of the format: the constructor reads the same fourteen strings in
        // this order and then the flag, so a field added here must be added at the same position
        // there.
        dest.writeString(this.customerId);
        dest.writeString(this.deviceId);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverTel);
        dest.writeString(this.detailAddress);
        dest.writeString(this.addrNum);
        dest.writeString(this.provinceCode);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
        dest.writeString(this.districtCode);
        dest.writeString(this.districtName);
        dest.writeString(this.townCode);
        dest.writeString(this.townName);
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected CustomerInfoBean(Parcel in) {
        this.customerId = in.readString();
        this.deviceId = in.readString();
        this.receiverName = in.readString();
        this.receiverTel = in.readString();
        this.detailAddress = in.readString();
        this.addrNum = in.readString();
        this.provinceCode = in.readString();
        this.provinceName = in.readString();
        this.cityCode = in.readString();
        this.cityName = in.readString();
        this.districtCode = in.readString();
        this.districtName = in.readString();
        this.townCode = in.readString();
        this.townName = in.readString();
        // Any non-zero byte reads as true, so the 1 written above yields true and the 0 yields
        // false.
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * BuyInfoBean reaches this creator through readParcelable, and AllAddressResp passes it to
     * createTypedArrayList.
     */
    public static final Parcelable.Creator<CustomerInfoBean> CREATOR = new Parcelable.Creator<CustomerInfoBean>() {
        @Override
        public CustomerInfoBean createFromParcel(Parcel source) {
            return new CustomerInfoBean(source);
        }

        @Override
        public CustomerInfoBean[] newArray(int size) {
            return new CustomerInfoBean[size];
        }
    };
}
