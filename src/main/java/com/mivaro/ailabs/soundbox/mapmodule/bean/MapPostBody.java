/*
 * Request body for saving the speaker's location. The device id is read from SoundBoxManager in
 * the constructor, so an existing body keeps that id even if the current device later changes.
 */
package com.mivaro.ailabs.soundbox.mapmodule.bean;

import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;

/**
 * 保存音箱位置的请求体：当前音箱的 deviceId 与所在地址。
 */
public class MapPostBody {
    private String deviceId;
    private String address;

    public MapPostBody(String address) {
        this.deviceId = SoundBoxManager.getInstance().getCurrentDuerDeviceDeviceId();
        this.address = address;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAddress() {
        return address;
    }
}
