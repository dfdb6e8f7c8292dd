/*
 * Holds the user details and amount limits returned after a one-tap skill purchase, including a
 * nested customer address, and moves them through Android Parcels. writeToParcel flattens the nine
 * fields in a fixed order and the protected constructor reads them back in that same order, so
 * adding or moving a field means changing both. There are no setters, so within this class the
 * fields are filled only by the Parcel constructor.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一键购技能后的用户信息等
 *
 */
public class BuyInfoBean implements Parcelable {

    private String code;
    private String msg;
    private String deviceId;
    private String customerId;//顾客id
    private String contractStatus;
    private CustomerInfoBean customerInfo;
    /**
     * The amount limits and their flag are kept as strings exactly as received; nothing here
     * parses them into numbers.
     */
    private String orderAmountLimit;
    private String rechargeAmountLimit;
    private String orderAmountLimitFlag;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getContractStatus() {
        return contractStatus;
    }

    public CustomerInfoBean getCustomerInfo() {
        return customerInfo;
    }

    public String getOrderAmountLimit() {
        return orderAmountLimit;
    }

    public String getRechargeAmountLimit() {
        return rechargeAmountLimit;
    }

    public String getOrderAmountLimitFlag() {
        return orderAmountLimitFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeString(this.deviceId);
        dest.writeString(this.customerId);
        dest.writeString(this.contractStatus);
        // The nested address is written together with its class name so it can be rebuilt later; a
        // null address is written as a null marker and comes back as null.
        dest.writeParcelable(this.customerInfo, flags);
        dest.writeString(this.orderAmountLimit);
        dest.writeString(this.rechargeAmountLimit);
        dest.writeString(this.orderAmountLimitFlag);
    }

    public BuyInfoBean() {
    }

    protected BuyInfoBean(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.deviceId = in.readString();
        this.customerId = in.readString();
        this.contractStatus = in.readString();
        // The CustomerInfoBean class loader resolves the class name stored by writeParcelable.
        // This read must sit between contractStatus and orderAmountLimit to match the write order,
        // or every later string would land in the wrong field.
        this.customerInfo = in.readParcelable(CustomerInfoBean.class.getClassLoader());
        this.orderAmountLimit = in.readString();
        this.rechargeAmountLimit = in.readString();
        this.orderAmountLimitFlag = in.readString();
    }

    /**
     * BuySkillInfoBean reaches this creator through readParcelable when it rebuilds its nested
     * buyInfo.
     */
    public static final Creator<BuyInfoBean> CREATOR = new Creator<BuyInfoBean>() {
        @Override
        public BuyInfoBean createFromParcel(Parcel source) {
            return new BuyInfoBean(source);
        }

        @Override
        public BuyInfoBean[] newArray(int size) {
            return new BuyInfoBean[size];
        }
    };
}
