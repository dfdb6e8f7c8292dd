/*
 * Polls the system every 500 ms while AnrMonitor.anrMonitoring is true, looking for this app's
 * process in the not-responding state. On the first hit it reports the ANR with the top page and
 * the stacks captured at start, then ends. If monitoring stops without a hit, it runs any jank
 * task that FpsMonitor deferred.
 */
package com.mivaro.statistics.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.monitor.AdrMonitor;

import java.util.List;

final class AnrWatchdog implements Runnable {
    /**
     * Thread stacks captured by AnrMonitor.startMonitoring; they are appended after the page name
     * in the report.
     */
    final String suffix;

    AnrWatchdog(String stack) {
        this.suffix = stack;
    }

    @Override
    public final void run() {
        Logger.debug("startNotRespondingMonitor", "扫描当前进程状态...");
        // The package name is compared with processName, so only the process named after the
        // package is matched.
        String myProcName = StatisticsService2.getContext().getPackageName();
        ActivityManager am = (ActivityManager) StatisticsService2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            Logger.error("startNotRespondingMonitor", "ActivityManager is null");
            return;
        }

        for (; AnrMonitor.anrMonitoring; ) {
            try {
                // An interrupt is ignored and polling continues.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            List<ActivityManager.ProcessErrorStateInfo> procs = am.getProcessesInErrorState();
            if (procs != null) {

                for (ActivityManager.ProcessErrorStateInfo errReports : procs) {
                    // Condition 2 is ProcessErrorStateInfo.NOT_RESPONDING.
                    if (errReports.condition == 2 && errReports.processName.equals(myProcName)) {
                        String hostActivity = AdrMonitor.getInstance().takeTopStack();
                        if (TextUtils.isEmpty(hostActivity)) {
                            // 如果当前栈无效，尝试是上次发现卡顿的栈
                            if (null != AnrMonitor.pendingCallback) {
                                hostActivity = AnrMonitor.pendingCallback.pageName;
                            } else { // 如果也为空，则忽略本次
                                // Returning here ends the watchdog without a report and leaves any
                                // pending jank task unrun.
                                return;
                            }
                        }
                        Logger.error("startNotRespondingMonitor", "");
                        AnrMonitor.saveAnrData(errReports, hostActivity + suffix);
                        StatisticsUtils2.clearAbnormalExitFlag();
                        AnrMonitor.pendingCallback = null;
                        return;
                    }
                }
            }
        }
        Logger.debug("startNotRespondingMonitor", "");
        // Reached only when the flag was cleared without a matching ANR; the deferred jank task
        // then runs on this thread and is dropped.
        if (AnrMonitor.pendingCallback != null) {
            AnrMonitor.pendingCallback.run();
            AnrMonitor.pendingCallback = null;
        }
        return;
    }
}
