/*
 * Measures the time between consecutive frames with a Choreographer callback and turns slow frames
 * into jank records. Setting the enabled field triggers FpsStateListener, which posts or removes
 * the callback and starts or stops the AdrMonitor timer. Each doFrame stops the timer, builds a
 * JankTask for a slow gap, and restarts the timer, so each measurement spans one frame to the
 * next. Tasks run on the executor or are parked in AnrMonitor, and JankTask.run appends to the
 * shared records list.
 */
package com.mivaro.statistics.tools;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.Choreographer;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.JankRecord;
import com.mivaro.statistics.monitor.AdrMonitor;
import com.mivaro.statistics.monitor.PageTrackManager;
import com.mivaro.statistics.monitor.executor.ExecutorHolder;
import com.mivaro.statistics.observable.ObservableField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帧率监控器
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class FpsMonitor implements Choreographer.FrameCallback {
    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile FpsMonitor instance;
    /**
     * Shared across threads, hence the synchronized wrapper; JankTask.run adds to it.
     */
    public static final List<JankRecord> records = Collections.synchronizedList(new ArrayList<JankRecord>());
    AdrMonitor monitorConfig = AdrMonitor.getInstance();

    /**
     * Starts false; changes are delivered to the FpsStateListener registered in the constructor.
     */
    private ObservableField<Boolean> enabled = ObservableField.create(this, "", Boolean.FALSE);

    private FpsMonitor() {
        enabled.addListener(new FpsStateListener(this));
    }

    public static FpsMonitor getInstance() {
        if (null == instance) {
            synchronized (FpsMonitor.class) {
                if (null == instance) {
                    instance = new FpsMonitor();
                }
            }
        }
        return instance;
    }

    public final void start() {
        // Monitoring turns on only when refreshNetworkState returns true; otherwise the listener
        // switches it off.
        enabled.set(this, monitorConfig.refreshNetworkState());
    }

    public final void stop() {
        enabled.set(this, false);
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // Choreographer callbacks fire once, so the monitor re-registers itself each frame to keep
        // measuring.
        Choreographer.getInstance().postFrameCallback(this);

        monitorConfig.stop();
        if (monitorConfig.isSlowMobile()) {
            // 统一到毫秒
            long jankTime = monitorConfig.getElapsed();
            // Elapsed is divided by 16.6, about one 60 Hz frame, and truncated: an elapsed of 100
            // gives 6 frames.
            int frames = (int) (monitorConfig.getElapsed() / 16.6f);

            final JankTask task = new JankTask(jankTime, frames, monitorConfig.takeTopStack());
            // Under isSlowWifi the task is parked for AnrWatchdog instead of being run, replacing
            // any earlier parked task.
            if (monitorConfig.isSlowWifi()) {
                AnrMonitor.setPendingCallback(task);
            } else {
                ExecutorHolder.getExecutor().execute(task);
            }
        }
        // Restarting only after the work above means the next measurement starts from here.
        monitorConfig.start();
    }

    /**
     * 卡顿任务
     */
    public final static class JankTask implements Runnable {
        /**
         * Holds the elapsed jank time passed by doFrame, not a timestamp; it is logged as the jank
         * duration.
         */
        long startTime;
        long frameCount;
        String pageName;
        String pageInfo;
        String appVersion;

        public JankTask(long startTime, long frames, String pageName) {
            this.startTime = startTime;
            this.frameCount = frames;
            this.pageName = pageName;
            // Page data is sampled on the creating thread when the jank is seen, not when run
            // executes; pages[0] is the app version and pages[1] is the page info.
            String[] pages = PageTrackManager.getInstance().collectPages();
            this.appVersion = pages[0];
            this.pageInfo = pages[1];
        }

        @Override
        public final void run() {
            if (TextUtils.isEmpty(this.pageName))
                return; // 忽略无效的页面卡顿
            if (!StatisticsService2.getInstance().isEnabled())
                return;
            Logger.error("CloudyTraceFpsStateMonitor", "发现卡顿，添加到卡顿队列！" + " 卡顿时长：" + this.startTime + "");
            try {
                JankRecord record = new JankRecord();
                record.setStartTime(this.startTime);
                record.setPageName(this.pageName);
                record.setFrameCount(this.frameCount);
                record.setAppVersion(this.appVersion);
                // Keeps the text after the first '@': "Main@detail" gives "detail", and "a@b@c"
                // gives "b".
                if (!TextUtils.isEmpty(pageInfo) && pageInfo.contains("@")) {
                    String[] split = pageInfo.split("@");
                    if (split.length > 1)
                        record.setPageInfo(split[1]);
                }
                records.add(record);
                // Every add while the list holds more than 10 records asks the service to send the
                // sendQueueAdr queue.
                if (records.size() > 10)
                    StatisticsService2.getInstance().sendQueue("sendQueueAdr");
            } catch (Exception e) {
                Logger.error("AdrAddTask", e);
            }
        }
    }
}
