// Stand-in for the speaker SDK's Wi-Fi access point a speaker in setup mode opens (found by DuerlinkDiscoveryManager).
package com.baidu.duer.smartmate.duerlink.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DuerApDevice implements Parcelable {
    private String ssid;
    private String bssid;
    private byte version;
    private String deviceId;
    private String clientId;

    public DuerApDevice(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }

    protected DuerApDevice(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        version = in.readByte();
        deviceId = in.readString();
        clientId = in.readString();
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DuerApDevice && TextUtils.equals(ssid, ((DuerApDevice) o).ssid);
    }

    @Override
    public int hashCode() {
        return ssid == null ? 0 : ssid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeByte(version);
        dest.writeString(deviceId);
        dest.writeString(clientId);
    }

    public static final Creator<DuerApDevice> CREATOR = new Creator<DuerApDevice>() {
        @Override
        public DuerApDevice createFromParcel(Parcel in) {
            return new DuerApDevice(in);
        }

        @Override
        public DuerApDevice[] newArray(int size) {
            return new DuerApDevice[size];
        }
    };
}
