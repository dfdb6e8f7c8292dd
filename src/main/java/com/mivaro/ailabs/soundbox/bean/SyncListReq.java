/*
 * Request body for device list sync: an ip string and the list of devices, both stored and
 * returned as given, with no checks.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.util.List;

/**
 * 设备列表同步请求
 */
public class SyncListReq {
    private String ip;
    private List<SyncListReqItem> list;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<SyncListReqItem> getList() {
        return list;
    }

    public void setList(List<SyncListReqItem> list) {
        this.list = list;
    }
}
