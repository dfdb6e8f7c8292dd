/*
 * Event, described as sticky, carrying the current device after the home-page device sync changes
 * it. toString delegates to ToStringProcess, and currentDevice is the field marked AutoToString.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.device.IDevice;

/**
 * 首页设备同步后，当前设备发生变更 -- 粘性消息
 *
 */

public class StickyCurrentDeviceChangedEvent {

    @AutoToString
    private IDevice currentDevice;

    public StickyCurrentDeviceChangedEvent(IDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

    public StickyCurrentDeviceChangedEvent() {}

    /**
     * May return null, for example when the event was built with the no-arg constructor or given a
     * null device.
     */
    @Nullable
    public IDevice getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(IDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

    @NonNull
    @Override
    public String toString() {
        return ToStringProcess.toString(this);
    }
}
