/*
 * Detects application-not-responding states and turns them into queued reports. startMonitoring
 * snapshots every thread's stack and hands it to an AnrWatchdog on the shared executor, which
 * polls the system while anrMonitoring stays true. stopMonitoring clears that flag five seconds
 * later through AnrResetTask. The flags and the pending jank task are static and shared with
 * AnrWatchdog and FpsMonitor, with no locking. When the watchdog finds an error state for this
 * process it calls saveAnrData, which builds a text report, stores it with device info under
 * sendQueueAnr and schedules a SendQueueTask for that key.
 */
package com.mivaro.statistics.tools;

import android.app.ActivityManager;
import android.os.Build;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.AnrReport;
import com.mivaro.statistics.beans.DeviceInfo2;
import com.mivaro.statistics.monitor.AdrMonitor;
import com.mivaro.statistics.monitor.RuntimeMonitor;
import com.mivaro.statistics.monitor.executor.ExecutorHolder;
import com.mivaro.statistics.task.SendQueueTask;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * ANR程序无响应监控器
 *
 */
public final class AnrMonitor {
    /**
     * Read by AnrWatchdog as its loop condition; it is true from startMonitoring until
     * AnrResetTask or stopMonitoring clears it.
     */
    static boolean anrMonitoring;
    /**
     * Latest jank task deferred by FpsMonitor, and each set replaces the previous one. AnrWatchdog
     * either runs it once monitoring ends or uses its page name when reporting an ANR.
     */
    static FpsMonitor.JankTask pendingCallback;
    /**
     * Starts true so that stopMonitoring does nothing before the first start, and so that only one
     * reset is scheduled per start.
     */
    private static boolean delayPending = true;

    public static void setPendingCallback(FpsMonitor.JankTask pendingCallback) {
        AnrMonitor.pendingCallback = pendingCallback;
    }

    /**
     * 启动ANR无响应监控
     */
    public static void startMonitoring() {
        if (!anrMonitoring) {
            anrMonitoring = true;
            delayPending = false;

            // The stacks are captured now, at start, and are later appended to the report after
            // the host page name.
            final String stack = StatisticsUtils2.getAllThreadStacks(true);
            ExecutorHolder.post(new AnrWatchdog(stack));
        }
    }

    public static void stopMonitoring() {
        if (!delayPending) {
            delayPending = true;
            if (null != AdrMonitor.getHandler()) {
                // The 5000 ms delay keeps the watchdog polling for five more seconds after stop,
                // so an error state that shows up just afterwards is still caught.
                AdrMonitor.getHandler().postDelayed(new AnrResetTask(), 5000);
            }else {
                anrMonitoring = false;
            }
        }
    }

    static int countOccurrences(String str, String findStr) {
        try {
            int lastIndex = 0;
            int count = 0;
            // Counts matches by removal. For str "a\n\nb\n\nc" (7 chars) and "\n\n", the remainder
            // "abc" has 3 chars, so (7 - 3) / 2 = 2. A null str or an empty findStr (zero divisor)
            // throws and yields 0.
            lastIndex = str.replace(findStr, "").length();
            count = (str.length() - lastIndex) / findStr.length();
            return count;
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    /**
     * 保存ANR数据 + DeviceInfo
     * @param errorState
     * @param stacks
     */
    static void saveAnrData(ActivityManager.ProcessErrorStateInfo errorState, String stacks) {
        StringBuilder warn = new StringBuilder(32)
                .append("----- pid ")
                .append(errorState.pid).append("").append(StatisticsUtils2.getDateTimeNow())
                .append(" -----");

        StringBuilder warnEnd = new StringBuilder().append("----- end ")
                .append(errorState.pid).append(" -----");

          // write mobile device info
          StringBuilder deviceInfo = new StringBuilder();
          try {
            Field[] declaredFields = Build.class.getDeclaredFields();
            deviceInfo.append("--DEVICE INFO--\n");
            // A field whose value cannot be read, for example a null value, throws into the empty
            // catch and the loop continues; a failure in getDeclaredFields drops the whole
            // section.
            for (Field field : declaredFields) {
              try {
                field.setAccessible(true);
                deviceInfo.append(field.getName()).append("=")
                          .append(field.get(null).toString()).append("\n");
              } catch (Exception e) {
              }
            }
          } catch (Exception e) {
          }
          // write mobile runtime info
          RuntimeMonitor.refreshRuntimeInfo();
          // Runtime values are read from RuntimeMonitor's static fields right after
          // refreshRuntimeInfo updates them.
          StringBuilder runtimeInfo = new StringBuilder().append("--RUNTIME INFO--\nsysCpuRate=")
              .append(RuntimeMonitor.systemCpuUsage).append("%\nappCpuRate=").append(RuntimeMonitor.appCpuUsage).append("%\nsysTotalMemory=")
              .append(RuntimeMonitor.totalMemory).append(" KB\nsysAvailableMemory=").append(RuntimeMonitor.availableMemory).append(" KB\n")
              .append("appMaxAvailableMemory=").append(RuntimeMonitor.maxAppMemory).append(" KB\n").append("appUsedMemory=").append(RuntimeMonitor.appUsedMemory).append(" KB\n")
              .append("sysAvailableDisk=").append(RuntimeMonitor.availableDisk).append("");

        try {
            // The thread count in the header is the number of blank-line separators in the stacks
            // text, so it relies on one blank line between thread dumps.
            StringBuilder builder = new StringBuilder(1024).append(warn.toString())
                .append("\n").append(errorState.longMsg).append("\n")
                .append(deviceInfo).append("\n")
                .append(runtimeInfo).append("\n")
                .append("DALVIK THREADS (" + countOccurrences(stacks, "\n\n") + "):").append("\n")
                .append(stacks)
                .append("\n").append(warnEnd.toString()).append("\n");

            DeviceInfo2 dinfo = StatisticsService2.getInstance().getSysInfo();
            AnrReport anrReport = new AnrReport();
            anrReport.setTime(StatisticsUtils2.getCompactNow());
            anrReport.setContent(builder.toString());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sys_data", dinfo.toString());
            map.put("anr_data", anrReport.toString());
            // The key passed to saveData must match the one given to SendQueueTask below, or the
            // stored report would not be the one sent.
            ConfigFlags.saveData("sendQueueAnr", map);
            ExecutorHolder.getExecutor().execute(new SendQueueTask("sendQueueAnr"));
        } catch (Exception e) {
            Logger.error("saveAnrData", e);
        }

    }

}
