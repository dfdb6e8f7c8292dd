/*
 * Copies the settings from a processor Build onto the shared StatisticsService2 and then finishes
 * start-up on the service's handler thread, where StatisticsService2.initialize posts it. In
 * order, it may turn on MAA network acceleration, fetches the IO and send executors, and registers
 * the service for foreground and background callbacks. It then sets the static initialized flag
 * and queues InitOtherTask on the send executor. The executors must be assigned before
 * InitOtherTask is queued, because that task and every later send go through sendExecutor.
 */
package com.mivaro.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.monitor.ActivityLifecycleTracker;
import com.mivaro.statistics.monitor.executor.ExecutorHolder;
import com.mivaro.statistics.tools.Logger;

final class ConfigApplyTask implements Runnable {

    final StatisticsService2 service;
    final CloudytraceStatisticsProcessor.Build build;

    ConfigApplyTask(StatisticsService2 service, CloudytraceStatisticsProcessor.Build build) {
        this.service = service;
        this.build = build;
    }

    @Override
    public final void run() {

        // 赋值
        service.updateRatio = build.isUpdateRatio;
        service.appKey = build.appKey;
        service.channel = build.channel;
        service.enableLocation = build.isEnableLocation;
        // serverEnv is an int and is stored as its decimal string, the same form that
        // setServerType produces.
        service.serverType = String.valueOf(build.serverEnv);
        service.catchCrash = build.isCatchCrash;
        service.catchFatalException = build.isCatchFatalException;
        service.catchNativeCrash = build.isCatchNativeCrash;
        service.miniProgramFilterFlag = build.miniProgramFilterFlag;
        service.cloudytraceListener = build.cloudytraceListener;
        service.manuallySpecifyListener = build.manuallySpecifyListener;

        // 初始化MAA
        final Context context = StatisticsService2.getContext();
        if (context != null && build != null) {
            // MAA is set up only when a MAA key is present and the HTTP or HTTPS fastest flag is
            // set; the DNS flag alone does not start it. Any Throwable is logged and swallowed, so
            // the rest of initialization still runs.
            if (!TextUtils.isEmpty(build.maaKey) && (build.isHttpFastest || build.isHttpsFastest)) {
                try {

                    MAAGlobal.setProxyParameter(build.proxyParameter);
                    MAAGlobal.setProxyOrEncrypt(build.encrypt);

                    GlobalContext.setContext(context, Logger.debugEnabled,
                            build.isDnsFastest, build.isHttpFastest, build.isHttpsFastest, build.maaKey);

                    Logger.info("MAAService", "启用MAA加速");
                } catch (Throwable e) {
                    Logger.info(e);
                }
            }
        } else {
            Logger.error("MAAService", "context or config is null");
        }

        // 注册异步任务
        service.ioExecutor = ExecutorHolder.getIoExecutor();
        service.sendExecutor = ExecutorHolder.getSendExecutor();

        // 注册应用状态监听器
        ActivityLifecycleTracker.getInstance().register(StatisticsService2.getContext(), service);

        // 标记为完成初始化
        StatisticsService2.initialized = true;

        // 收集用户基本信息
        service.sendExecutor.execute(new InitOtherTask(this));
    }
}
