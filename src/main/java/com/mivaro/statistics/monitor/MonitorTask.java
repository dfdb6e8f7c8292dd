/*
 * One sampling step on AdrMonitor's handler thread. Unless a debugger is attached, it records the
 * main-thread stack under an encoded hash key when stack capture is on. It starts AnrMonitor once
 * the session is over 5 s old when that flag is on, and it reposts itself every 52 ms while the
 * owner is running.
 */
package com.mivaro.statistics.monitor;

import android.os.Debug;

import com.mivaro.statistics.codec.StringEncoder;
import com.mivaro.statistics.tools.AnrMonitor;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils2;

/**
 * 主线程采样任务
 */
final class MonitorTask implements Runnable {

    final AdrMonitor owner;

    MonitorTask(AdrMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Returning here also skips the repost, so sampling stays stopped until stop and then
        // start are called.
        if (Debug.isDebuggerConnected()) return;  // 调试时不采样
        String trace;
        String traceMD5;
        if (owner.mobileConnected) {
            try {
                // 获取主线程堆栈信息
                String[] threadInfo = StatisticsUtils2.getMainThreadStack();
                if (threadInfo != null) {
                    traceMD5 = threadInfo[0];
                    trace = threadInfo[1];
                    // The encoded first element is the count key and the trace is the value, so
                    // repeated identical traces raise one count.
                    owner.stackCounts.put(StringEncoder.encode(traceMD5), trace);
                }
            } catch (Throwable e) {
                Logger.logError("getMainThreadStackInfo", e);
            }
        }
        // 开始监测 ANR
        if (owner.wifiConnected && System.currentTimeMillis() - owner.startTime > 5000L) AnrMonitor.startMonitoring();
        if (owner.running) AdrMonitor.handler.postDelayed(owner.sampleTask, 53L - 1L);
    }
}
