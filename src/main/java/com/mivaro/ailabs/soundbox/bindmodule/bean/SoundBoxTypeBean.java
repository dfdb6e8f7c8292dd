/*
 * Describes one speaker type offered for binding as seven strings: id, name, SKU code, icon URL,
 * description, connection type and bind type. It is Parcelable. The list fragment reads
 * getBindType() to choose the connection flow and passes getModelId() to the next screen.
 * writeToParcel and the protected constructor handle the seven strings in the same order. skuDesc
 * is the fifth of them even though its field is declared further down, so keep both methods in
 * step when adding or moving fields.
 */
package com.mivaro.ailabs.soundbox.bindmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SoundBoxTypeBean implements Parcelable {
    private String modelId;// 音箱类型id
    private String skuName;// 音箱名称
    private String skuCode;// 音箱skuId
    private String skuIconUrl;// 音箱icon
    private String connectionType;
    /**
     * The list fragment copies this into ConnectUtils.mConnectType, where it decides whether
     * Bluetooth must be on before connecting.
     */
    private String bindType;   // 配网连接方式

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getSkuIconUrl() {
        return skuIconUrl;
    }

    public void setSkuIconUrl(String skuIconUrl) {
        this.skuIconUrl = skuIconUrl;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }

    /**
     * Static accessor that returns the same CREATOR instance.
     */
    public static Parcelable.Creator<SoundBoxTypeBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Declared after its accessors, but in the parcel it is the fifth string, between skuIconUrl
     * and connectionType.
     */
    private String skuDesc;

    public SoundBoxTypeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any null string is written as null and read back as null by readString.
        dest.writeString(this.modelId);
        dest.writeString(this.skuName);
        dest.writeString(this.skuCode);
        dest.writeString(this.skuIconUrl);
        dest.writeString(this.skuDesc);
        dest.writeString(this.connectionType);
        dest.writeString(this.bindType);
    }

    /**
     * Must read in exactly the order written above. One misplaced read would shift every later
     * field, for example putting connectionType into skuDesc.
     */
    protected SoundBoxTypeBean(Parcel in) {
        this.modelId = in.readString();
        this.skuName = in.readString();
        this.skuCode = in.readString();
        this.skuIconUrl = in.readString();
        this.skuDesc = in.readString();
        this.connectionType = in.readString();
        this.bindType = in.readString();
    }

    /**
     * Android's Parcel code calls this to rebuild beans, including each element of
     * SoundBoxListTypeResp's list.
     */
    public static final Parcelable.Creator<SoundBoxTypeBean> CREATOR = new Parcelable.Creator<SoundBoxTypeBean>() {
        @Override
        public SoundBoxTypeBean createFromParcel(Parcel source) {
            return new SoundBoxTypeBean(source);
        }

        @Override
        public SoundBoxTypeBean[] newArray(int size) {
            return new SoundBoxTypeBean[size];
        }
    };
}
