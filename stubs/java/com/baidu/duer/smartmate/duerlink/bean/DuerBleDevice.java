// Stand-in for the speaker SDK's BLE advertiser of a speaker in setup mode (found by DuerlinkDiscoveryManager).
package com.baidu.duer.smartmate.duerlink.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DuerBleDevice implements Parcelable {
    private String bleDeviceName;
    private String mac;
    private BluetoothDevice bluetoothDevice;
    private byte version;
    private String deviceId;
    private String clientId;

    public DuerBleDevice(String bleDeviceName, String mac, BluetoothDevice bluetoothDevice) {
        this.bleDeviceName = bleDeviceName;
        this.mac = mac;
        this.bluetoothDevice = bluetoothDevice;
    }

    protected DuerBleDevice(Parcel in) {
        bleDeviceName = in.readString();
        mac = in.readString();
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        version = in.readByte();
        deviceId = in.readString();
        clientId = in.readString();
    }

    public String getBleDeviceName() {
        return bleDeviceName;
    }

    public String getMac() {
        return mac;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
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
        return o instanceof DuerBleDevice && TextUtils.equals(mac, ((DuerBleDevice) o).mac);
    }

    @Override
    public int hashCode() {
        return mac == null ? 0 : mac.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bleDeviceName);
        dest.writeString(mac);
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeByte(version);
        dest.writeString(deviceId);
        dest.writeString(clientId);
    }

    public static final Creator<DuerBleDevice> CREATOR = new Creator<DuerBleDevice>() {
        @Override
        public DuerBleDevice createFromParcel(Parcel in) {
            return new DuerBleDevice(in);
        }

        @Override
        public DuerBleDevice[] newArray(int size) {
            return new DuerBleDevice[size];
        }
    };
}
