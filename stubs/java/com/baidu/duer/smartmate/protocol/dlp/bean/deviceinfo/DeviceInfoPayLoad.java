// Stand-in for the speaker's device-info report (ids, MAC, firmware version).
package com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo;

public class DeviceInfoPayLoad {
    private String deviceId;
    private String clientId;
    private String mac;
    private String softwareVersion;

    public DeviceInfoPayLoad(String deviceId, String clientId, String mac, String softwareVersion) {
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.mac = mac;
        this.softwareVersion = softwareVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getMac() {
        return mac;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
