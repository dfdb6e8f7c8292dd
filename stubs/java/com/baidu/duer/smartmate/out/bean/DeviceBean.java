// Stand-in for one speaker bound to the maker account, as the device list reports it (status 0 = usable).
package com.baidu.duer.smartmate.out.bean;

public class DeviceBean {
    private String cuid;
    private String clientId;
    private String name;
    private String mac;
    private int status;

    public DeviceBean(String cuid, String clientId, String name, String mac, int status) {
        this.cuid = cuid;
        this.clientId = clientId;
        this.name = name;
        this.mac = mac;
        this.status = status;
    }

    public String getCuid() {
        return cuid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getStatus() {
        return status;
    }
}
