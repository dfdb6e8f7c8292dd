/*
 * Adapts a DuerDevice to IDevice: the category is always SOUNDBOX, model, MAC and UID come from
 * the wrapped device, and the alias is looked up from SoundBoxManager by the device id.
 * getChineseName builds on getDeviceAlias and falls back to a default string resource. Equality
 * and hashing follow the wrapped device.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

import android.text.TextUtils;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.device.IDevice;

/**
 * 把音箱（DuerDevice）当作 IDevice：型号为 clientId，唯一标识为 deviceId，别名为本地保存的音箱名称。
 */
public class DuerDeviceBean implements IDevice {

    private final DuerDevice duerDevice;

    public DuerDeviceBean(DuerDevice duerDevice) {
        this.duerDevice = duerDevice;
    }

    public DuerDevice getDuerDevice() {
        return duerDevice;
    }

    @Override
    public DeviceCategory getDeviceCategory() {
        return DeviceCategory.SOUNDBOX;
    }

    @Override
    public String getDeviceModel() {
        // With no wrapped device, the model and MAC fall back to an empty string, while
        // getDeviceUID below falls back to null, so callers see two different empty forms.
        return duerDevice == null ? "" : duerDevice.getClientId();
    }

    @Override
    public String getDeviceMac() {
        return duerDevice == null ? "" : duerDevice.getMacAddress();
    }

    @Override
    public String getDeviceUID() {
        return duerDevice == null ? null : duerDevice.getDeviceId();
    }

    /**
     * 没有别名时显示的默认名称
     */
    @Override
    public String getChineseName() {
        String alias = getDeviceAlias();
        return TextUtils.isEmpty(alias) ? AiSoundboxApplication.getInstance().getString(R.string.common_soundbox_default_name) : alias;
    }

    @Override
    public String getDeviceAlias() {
        // The alias is fetched on each call rather than cached, so a renamed soundbox shows its
        // new alias at once.
        return duerDevice == null ? "" : SoundBoxManager.getInstance().getDeviceAlias(duerDevice.getDeviceId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DuerDeviceBean)) {
            return false;
        }
        DuerDevice other = ((DuerDeviceBean) o).duerDevice;
        // Two beans are equal when their wrapped devices are equal by DuerDevice.equals, and two
        // beans wrapping null are also equal; hashCode mirrors this, so both agree in hashed
        // collections.
        return duerDevice == null ? other == null : duerDevice.equals(other);
    }

    @Override
    public int hashCode() {
        return duerDevice == null ? 0 : duerDevice.hashCode();
    }
}
