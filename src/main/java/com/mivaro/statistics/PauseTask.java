/*
 * Runs the pause sequence. It records the pause time and a new page tag, and persists the session
 * key and page tag as time_data. It then stops scheduled tasks, saves and sends buffered data,
 * sends a broadcast through NetworkMonitor, unregisters network monitoring, and clears the
 * abnormal-exit flag.
 */
package com.mivaro.statistics;

import com.mivaro.maa.GlobalContext;
import com.mivaro.statistics.beans.TimeData;
import com.mivaro.statistics.monitor.NetworkMonitor;
import com.mivaro.statistics.monitor.TaskScheduler;
import com.mivaro.statistics.tools.StatisticsUtils2;

final class PauseTask implements Runnable {
    final StatisticsService2 owner;

    PauseTask(StatisticsService2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GlobalContext.Pause();
        // ResumeTask compares this value with the resume time to decide whether leftover data is
        // sent on return.
        owner.lastRefresh = System.currentTimeMillis();
        owner.pageTag = StatisticsUtils2.getCompactNow();
        owner.getStorage().saveString("time_data", new TimeData(owner.sessionKey, owner.pageTag).toString());
        // Scheduled tasks are stopped before saving, so no scheduled task runs during the save and
        // send that follow.
        TaskScheduler.stopTasks();
        owner.saveAllData();
        owner.sendRemainData();

        NetworkMonitor.sendSubProgressBroadcast(StatisticsService2.getContext());
        NetworkMonitor.unregister(StatisticsService2.getContext());
        StatisticsUtils2.clearAbnormalExitFlag();
    }
}
