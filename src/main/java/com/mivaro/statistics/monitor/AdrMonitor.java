/*
 * A singleton that samples the main thread's stack on a background HandlerThread and counts
 * identical traces, so the most frequent one can be taken later and slowdowns can be checked
 * against thresholds. start() creates the thread once, resets the start time, elapsed cache and
 * counts, calls AnrMonitor.stopMonitoring(), and then posts MonitorTask after the configured
 * threshold. MonitorTask reposts itself while running is true, and stop() removes the pending
 * post. refreshNetworkState() sets the two flags that MonitorTask reads. getElapsed() keeps its
 * first nonzero measurement until the next start().
 */
package com.mivaro.statistics.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.UiThread;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.config.SdkConfig;
import com.mivaro.statistics.tools.AnrMonitor;
import com.mivaro.statistics.tools.StatisticsUtils2;

import java.util.HashMap;

/**
 * ANR监视器，用该类监视主线程
 *
 */
public final class AdrMonitor {
    // 类实例
    private static AdrMonitor instance;
    // 已经过去的时间缓存
    private long elapsedCache = 0;
    // 开始时间
    long startTime;
    // 计数器
    final CountingMap<String, String> stackCounts = new CountingMap<>();
    // 是否监听
    boolean running = false;
    // 是否采集主线程堆栈
    boolean mobileConnected = false;
    // 是否启用AnrMonitor检测
    boolean wifiConnected = false;
    // 采样任务
    Runnable sampleTask = new MonitorTask(this);
    // handler
    static Handler handler;

    /**
     * Fetched once when the singleton is created; it supplies both the first sampling delay and
     * the isSlowMobile threshold.
     */
    private SdkConfig config = StatisticsService2.getInstance().getConfig();

    private AdrMonitor() {
    }

    /**
     * 创建ANR监视器
     *
     * @return 监视器
     */
    public static AdrMonitor getInstance() {
        if (instance == null) {
            instance = new AdrMonitor();
        }
        return instance;
    }

    /**
     * 刷新两种监控开关
     *
     * @return 是否有任一开关打开
     */
    public final boolean refreshNetworkState() {
        // Both flags are read by MonitorTask on the sampling thread: the first gates stack capture
        // and the second gates starting AnrMonitor.
        mobileConnected = StatisticsUtils2.isAllowedByConfig();
        wifiConnected = StatisticsUtils2.isFeatureEnabled();
        return mobileConnected || wifiConnected;
    }

    private HandlerThread thread;

    /**
     * 开始监听
     */
    public final void start() {
        // A start call while already running does nothing, so the timer and counts are not reset
        // in the middle of a session.
        if (!running) {
            running = true;
            // The thread and handler are made once and reused after stop, because stop only
            // removes callbacks and never quits the thread.
            if (thread == null) {
                thread = new HandlerThread("statistics:AdrMonitor");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            startTime = System.currentTimeMillis();
            // Zeroing the cache lets getElapsed measure afresh from the new startTime.
            elapsedCache = 0;
            stackCounts.clear();
            AnrMonitor.stopMonitoring();
            // The first sample fires only after the configured threshold; after that, MonitorTask
            // reposts itself every 52 ms.
            handler.postDelayed(sampleTask, config.getAnrThreshold());
        }
    }

    /**
     * 停止监听
     */
    public final void stop() {
        if (running) {
            running = false;
            // Only the pending sample is removed; a sample already running sees running as false
            // and does not repost.
            handler.removeCallbacks(sampleTask);
        }
    }

    /**
     * 堆栈采集已开启且已过去的时间超过配置的阈值
     *
     * @return 是否超过阈值
     */
    public final boolean isSlowMobile() {
        return mobileConnected && getElapsed() > config.getAnrThreshold();
    }

    /**
     * 检测已开启且已过去的时间超过5秒
     *
     * @return 是否超过5秒
     */
    public final boolean isSlowWifi() {
        // The fixed 5000 ms matches the age MonitorTask requires before it starts AnrMonitor.
        return wifiConnected && getElapsed() > 5 * 1000;
    }

    /**
     * 获取已经过去的时间
     *
     * @return 已经过去的时间
     */
    public final long getElapsed() {
        // The first nonzero measurement is frozen: with a start at 1000 ms and a first call at
        // 4500 ms this returns 3500, and it keeps returning 3500 until start runs again. A call in
        // the same millisecond as start yields 0, so the next call measures again.
        if (elapsedCache == 0 && startTime != 0) {
            elapsedCache = System.currentTimeMillis() - startTime;
        }
        return elapsedCache;
    }

    /**
     * 获取handler
     *
     * @return handler
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * 取出出现次数最多的栈轨迹并清空计数
     */
    @UiThread
    public final String takeTopStack() {
        // 最常发生的栈轨迹
        String topStack = stackCounts.topValue;
        // 清空内容
        stackCounts.clear();
        return topStack;
    }

    /**
     * Stores the first value seen for each key plus a per-key count. topValue moves only when a
     * key's count strictly exceeds topCount, so in a tie the earlier leader stays.
     */
    class CountingMap<K, V> extends HashMap<K, V> {
        // 出现次数最多的值
        V topValue = null;
        // 最多的出现次数
        int topCount = 0;
        // 计数
        private final HashMap<K, Integer> counts = new HashMap<>();

        @Override
        public V put(K key, V value) {
            // The lock is the class object, shared by every CountingMap instance, so put on the
            // sampling thread and clear from takeTopStack do not interleave.
            synchronized (CountingMap.class) {
                Integer count = counts.get(key);
                int newval;
                if (count == null) {
                    newval = 1;
                    counts.put(key, newval);
                    // Only the first value for a key is stored; later puts with the same key only
                    // bump its count.
                    super.put(key, value);
                } else {
                    newval = count + 1;
                    counts.put(key, newval);
                }
                // Strictly greater: if A has 2 and B then reaches 2, topValue stays A's value; B
                // takes over on its third put, and topValue becomes the value passed in that call.
                if (newval > topCount) {
                    topCount = newval;
                    topValue = value;
                }
                return value;
            }
        }

        @Override
        public void clear() {
            // Since put always adds to both maps, an empty map means there were no puts since the
            // last clear and nothing needs resetting.
            if (isEmpty()) return;
            synchronized (CountingMap.class) {
                super.clear();
                counts.clear();
                topCount = 0;
                topValue = null;
            }
        }
    }
}
