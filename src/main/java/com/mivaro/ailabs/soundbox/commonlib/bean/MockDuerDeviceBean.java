/*
 * Stands in for a soundbox when none is present. Its category is SOUNDBOX, its model, MAC and
 * alias are empty strings and its UID is null. Its name is the same default soundbox string that
 * DuerDeviceBean shows when it has no alias.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.device.IDevice;

/**
 * 没有音箱时的占位设备
 */
public class MockDuerDeviceBean implements IDevice {

    @Override
    public DeviceCategory getDeviceCategory() {
        return DeviceCategory.SOUNDBOX;
    }

    @Override
    public String getDeviceModel() {
        return "";
    }

    @Override
    public String getDeviceMac() {
        return "";
    }

    @Override
    public String getDeviceUID() {
        // A null UID matches what DuerDeviceBean returns when it wraps no device.
        return null;
    }

    @Override
    public String getChineseName() {
        return AiSoundboxApplication.getInstance().getString(R.string.common_soundbox_default_name);
    }

    @Override
    public String getDeviceAlias() {
        return "";
    }
}
