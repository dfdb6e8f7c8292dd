package com.mivaro.statistics;

import com.mivaro.maa.GlobalContext;
import com.mivaro.statistics.monitor.NetworkMonitor;
import com.mivaro.statistics.monitor.TaskScheduler;
import com.mivaro.statistics.tools.ConfigFlags;
import com.mivaro.statistics.tools.StatisticsUtils2;

/**
 * Runs the resume sequence. It starts a new session key, asks for the sample rate when the owner
 * says the ratio needs updating, and may send leftover data. It then restarts scheduled tasks,
 * registers network monitoring and checks for an abnormal exit.
 */
final class ResumeTask implements Runnable {
    final StatisticsService2 owner;

    ResumeTask(StatisticsService2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GlobalContext.Resume();
        // The new session key is what PauseTask later saves in time_data.
        owner.sessionKey = StatisticsUtils2.getCompactNow();
        
        if (owner.isUpdateRatio()) {
            owner.requestSampleRate();
        }

        // Data left from the previous session is sent after 30 seconds in the background
        if (System.currentTimeMillis() - owner.lastRefresh > 30000L || ConfigFlags.forceSend) {
            owner.sendRemainData();
        }

        TaskScheduler.startTasks();
        NetworkMonitor.register(StatisticsService2.getContext());
        StatisticsUtils2.checkAppAbnormalExit();
    }

}
