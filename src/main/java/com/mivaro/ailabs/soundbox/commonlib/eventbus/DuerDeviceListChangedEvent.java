/*
 * Event posted when the Baidu speaker device list is fetched or changes; the flag tells receivers
 * whether this is the first fetch, and it is false with the no-arg constructor.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

/**
 * 百度音箱设备列表获取或更改的通知事件
 *
 */
public class DuerDeviceListChangedEvent {
    /**
     * 是否首次获取
     */
    private boolean firstGotList;

    public DuerDeviceListChangedEvent(boolean firstGotList) {
        this.firstGotList = firstGotList;
    }

    public DuerDeviceListChangedEvent() {
    }

    public boolean isFirstGotList() {
        return firstGotList;
    }

    public void setFirstGotList(boolean firstGotList) {
        this.firstGotList = firstGotList;
    }
}
