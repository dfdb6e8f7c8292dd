/*
 * Event requesting that the bound device list be synced with Baidu; it carries the syncEmpty flag
 * for receivers, and that flag is false with the no-arg constructor.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

/**
 * 需要与百度同步绑定列表
 *
 */

public class NeedSyncDuerDeviceEvent {

    private boolean syncEmpty;

    public NeedSyncDuerDeviceEvent() {}

    public NeedSyncDuerDeviceEvent(boolean syncEmpty) {
        this.syncEmpty = syncEmpty;
    }

    public boolean isSyncEmpty() {
        return syncEmpty;
    }

    public void setSyncEmpty(boolean syncEmpty) {
        this.syncEmpty = syncEmpty;
    }
}
