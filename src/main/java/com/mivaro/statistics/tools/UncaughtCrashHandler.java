/*
 * Intercepts uncaught exceptions process-wide, turns qualifying ones into crash reports, and then
 * passes each one to the handler that was installed before it. Constructing an instance saves the
 * previous default handler and installs itself. In uncaughtException, the service settings decide
 * whether to report, and a CrashReport is filled with runtime, device, page, session and network
 * data. saveCrashData then stores it under sendQueueCrash and starts a SendQueueTask. If building
 * the report fails, a short custom error record is sent instead, and onKillProcess runs in both
 * cases before the previous handler is called.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.CrashReport;
import com.mivaro.statistics.monitor.AppInfo2;
import com.mivaro.statistics.monitor.ConnectivityUtils;
import com.mivaro.statistics.monitor.PageTrackManager;
import com.mivaro.statistics.monitor.RuntimeMonitor;
import com.mivaro.statistics.monitor.executor.ExecutorHolder;
import com.mivaro.statistics.task.SendQueueTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃处理类
 *
 */
public class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler that was the default before this one; crashes are forwarded to it so the
     * platform's own crash handling still happens.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    public static boolean enabled;

    public UncaughtCrashHandler() {
        // Installation happens only while defaultHandler is null; the lock keeps two concurrent
        // constructions from both saving and replacing the handler.
        if (null == defaultHandler){
            synchronized (UncaughtCrashHandler.class){
                if (null == defaultHandler){
                    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(this);
                }
            }
        }
    }

    /**
     * Synchronized so that crashes raised on several threads at once are reported one after
     * another.
     */
    @Override
    public synchronized void uncaughtException(Thread thread, Throwable ex) {
        // 在停止SDK情况下,不拦截崩溃
        if (StatisticsService2.getInstance().isEnabled()) {
            try {
                // Reporting needs a non-null throwable, crash capture turned on and a report
                // policy other than 0; otherwise only the previous handler runs.
                if (null != ex && StatisticsService2.getInstance().isCatchCrash() && StatisticsService2.getInstance().getConfig().getReportPolicy() != 0) {
                    // In fatal-only mode only Error and RuntimeException subclasses qualify, such
                    // as OutOfMemoryError or NullPointerException, and checked exceptions are
                    // dropped; otherwise every throwable qualifies.
                    boolean needUpload = false;
                    // 如果只抓FATAL崩溃情况
                    if (StatisticsService2.getInstance().isCatchFatalException()){
                        // 开启只采集所有的崩溃错误/仅捕获Error/异常的捕获
                        needUpload = (ex instanceof Error)
                                || (ex instanceof AndroidRuntimeException)
                                || (ex instanceof RuntimeException);
                    }else{
                        // 如果需要采集所有类型的崩溃错误
                        needUpload = true;
                    }
                    if (needUpload) {
                        // Refreshes RuntimeMonitor's static values first, since both the text
                        // header and the report fields below read them.
                        RuntimeMonitor.refreshRuntimeInfo();
                        CrashReport crashReport = new CrashReport();
                        crashReport.setTime(StatisticsUtils2.getCompactNow());
                        StringBuilder stringBuilder = new StringBuilder(256);
                        // This header of version, runtime and Build values is prefixed to the
                        // stack trace.
                        stringBuilder
                                .append("versionName=").append(AppInfo2.getVersionName(StatisticsService2.getContext())).append("\n")
                                .append("versionCode=").append(AppInfo2.getVersionCode(StatisticsService2.getContext())).append("\n")
                                .append("sysCpuRate=").append(RuntimeMonitor.systemCpuUsage).append("%\n")
                                .append("appCpuRate=").append(RuntimeMonitor.appCpuUsage).append("%\n")
                                .append("sysTotalMemory=").append(RuntimeMonitor.totalMemory).append(" KB\n")
                                .append("sysAvailableMemory=").append(RuntimeMonitor.availableMemory).append(" KB\n")
                                .append("appMaxAvailableMemory=").append(RuntimeMonitor.maxAppMemory).append(" KB\n")
                                .append("appUsedMemory=").append(RuntimeMonitor.appUsedMemory).append(" KB\n")
                                .append("sysAvailableDisk=").append(RuntimeMonitor.availableDisk).append(" KB\n")
                                .append("BOARD=").append(android.os.Build.BOARD).append("\n") //主板
                                .append("BOOTLOADER=").append(android.os.Build.BOOTLOADER).append("\n") //系统启动程序版本号
                                .append("BRAND=").append(android.os.Build.BRAND).append("") // 系统定制商
                                .append(android.os.Build.CPU_ABI).append("") // cpu指令集,如armeabi-v7a armeabi
                                .append(android.os.Build.CPU_ABI2).append("\n")
                                .append("DEVICE=").append(android.os.Build.DEVICE).append("\n") // 设备参数
                                .append("DISPLAY=").append(android.os.Build.DISPLAY).append("\n") //显示屏参数
                                .append("HARDWARE=").append(android.os.Build.HARDWARE).append("\n") //硬件名
                                .append("SERIAL=").append(android.os.Build.SERIAL).append("\n") //硬件序列号
                                .append("MANUFACTURER=").append(android.os.Build.MANUFACTURER).append("\n") // 硬件制造商
                                .append("FINGERPRINT=").append(android.os.Build.FINGERPRINT).append("\n") // 硬件唯一标识(rom编译信息)
                                .append("MODEL=").append(android.os.Build.MODEL).append("\n") // 手机型号
                                .append("PRODUCT=").append(android.os.Build.PRODUCT).append("\n") // 整体产品名称
                                .append("TYPE=").append(android.os.Build.TYPE).append("\n") // 系统类型
                                .append("TAGS=").append(android.os.Build.TAGS).append("\n") // 系统版本标签
                                .append("TIME=").append(android.os.Build.TIME).append("\n") // 系统内核编译时间
                                .append("----------\n");
                        String trace = Logger.getStackTrace(ex);
                        // An empty trace leaves the stack trace field empty, which drops the
                        // header as well.
                        if (TextUtils.isEmpty(trace))
                            trace = "";
                        else
                            trace = stringBuilder.append(trace).toString();
                        crashReport.setStackTrace(StatisticsUtils2.encodeStringBase64(trace));

                        // For OutOfMemoryError the all-thread stacks, the id and the logs are
                        // skipped, since building and Base64-encoding those strings needs more
                        // heap.
                        if (!(ex instanceof OutOfMemoryError)) { // 非OOM异常
                            crashReport.setThreadStacks(StatisticsUtils2.encodeStringBase64(StatisticsUtils2.getAllThreadStacks(false)));
                            crashReport.setId(StatisticsUtils2.encodeStringBase64(IdGenerator.generateId()));
                            crashReport.setLogs(StatisticsUtils2.encodeStringBase64(CloudytraceLog.getLogs()));
                        }

                        crashReport.setSysCpuRate(RuntimeMonitor.systemCpuUsage);
                        // Max memory comes from a fresh RuntimeMonitor.buildReport, while the
                        // other values reuse the static fields refreshed above.
                        crashReport.setAppMaxMemory(String.valueOf(RuntimeMonitor.buildReport().getAppMaxMemory()));
                        crashReport.setAppUsedMemory(RuntimeMonitor.appUsedMemory);
                        crashReport.setSysTotalMemory(RuntimeMonitor.totalMemory);
                        crashReport.setSysAvailableMemory(RuntimeMonitor.availableMemory);
                        crashReport.setSysAvailableDisk(RuntimeMonitor.availableDisk);
                        crashReport.setBatteryLevel(RuntimeMonitor.batteryLevel);
                        crashReport.setCharging(String.valueOf(RuntimeMonitor.charging));
                        // pages[0] is the app version and pages[1] the page info, as in
                        // FpsMonitor.JankTask.
                        String[] pages = PageTrackManager.getInstance().collectPages();
                        crashReport.setAppVersion(pages[0]);
                        crashReport.setPageInfo(pages[1]);
                        crashReport.setSessionId(StatisticsService2.getInstance().getSessionId());
                        crashReport.setNetwork(ConnectivityUtils.getNetworkType(StatisticsService2.getContext()));
                        crashReport.setPreviousVersionName(StatisticsService2.getInstance().getStorage().getString("sysAppPreviousVersionName", ""));
                        saveCrashData(crashReport);
                    }
                }
            }catch (Throwable e){
                // Fallback when building the report throws: a custom error record with the current
                // heap size and max heap in KB (for example 268435456 bytes / 1024 = 262144),
                // followed by the original crash's stack trace.
                StringBuilder sb = new StringBuilder();
                sb.append("appUsedMemory").append("/").append("appMaxAvailableMemory").append("：");
                sb.append(Runtime.getRuntime().totalMemory() / 1024).append("/").append(Runtime.getRuntime().maxMemory() / 1024).append("\n");
                StatisticsService2.getInstance().setCustomData("error", "",
                        "CatchCrashUnits", sb.toString() + Logger.getStackTrace(ex), false, true);
                Logger.error("CatchCrashUnits", e, true);
            }finally {
                // Runs after either path, before the crash is handed on.
                CloudytraceStatisticsProcessor.onKillProcess();
            }
        }

        if (null != defaultHandler) {
            // Runs whether or not the service is enabled; with no earlier handler, the method
            // simply returns.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存崩溃数据
     * @param crashReport
     */
    private void saveCrashData(CrashReport crashReport) {
            boolean isSucceedCrashData = false;
            // A report without a time is neither stored nor sent.
            if (!TextUtils.isEmpty(crashReport.getTime())) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("sys_data", StatisticsService2.getInstance().getSysInfo().toString());
                map.put("crash_data", crashReport.toString());
                // Stored under the same sendQueueCrash key that the SendQueueTask below is given.
                ConfigFlags.saveData("sendQueueCrash", map);
                isSucceedCrashData = true;
                Logger.error("crashData", crashReport.getStackTrace());
            }

            if (isSucceedCrashData) {
                ExecutorHolder.getExecutor().execute(new SendQueueTask("sendQueueCrash"));
            }
    }
}
