/*
 * Event asking the home page to refresh; the flag defaults to true, so a new instance requests a
 * refresh.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

/**
 * 通知刷新主页
 *
 */
public class DeleteAllDeviceEvent {
    private boolean isRefresh=true;

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
