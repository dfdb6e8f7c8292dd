/*
 * Applies FpsMonitor's enabled state: true registers the frame callback and starts the timer, and
 * false removes the callback and stops the timer.
 */
package com.mivaro.statistics.tools;

import android.view.Choreographer;

import com.mivaro.statistics.observable.ObservableField;

final class FpsStateListener implements ObservableField.Listener {
    final FpsMonitor monitor;

    FpsStateListener(FpsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onChanged(Object newValue) {
        Boolean state = (Boolean) newValue;
        // Choreographer.getInstance throws on a thread without a Looper, and a null value fails
        // unboxing; both are caught and logged.
        try {
            if (state) {
                Choreographer.getInstance().postFrameCallback(monitor);
                monitor.monitorConfig.start(); // 开启监控
                Logger.info("CloudyTraceFpsStateMonitor", "卡顿/ANR 监控启动");
            } else {
                Choreographer.getInstance().removeFrameCallback(monitor);
                monitor.monitorConfig.stop(); // 结束监控
                Logger.info("CloudyTraceFpsStateMonitor", "");
            }
        } catch (Exception e) {
            Logger.error("CloudyTraceFpsStateMonitor", e);
        }
    }

}
