/*
 * Four executors, each with one thread, are created when the class loads and are shared by the
 * whole process, and a Handler on the main looper is built on first use. Tasks given to one
 * executor run one at a time in the order they were submitted, while different executors run in
 * parallel.
 */
package com.mivaro.statistics.monitor.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Threads of the APM SDK: a general worker, a disk (io) thread, a send thread and a scheduler;
 * post() runs a task on the main thread.
 */
public final class ExecutorHolder {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final ExecutorService SEND_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * One thread only, so scheduled tasks never overlap and a long task delays the ones due after
     * it.
     */
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(1);
    private static Handler mainHandler;

    private ExecutorHolder() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getIoExecutor() {
        return IO_EXECUTOR;
    }

    public static ExecutorService getSendExecutor() {
        return SEND_EXECUTOR;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return SCHEDULED_EXECUTOR;
    }

    public static synchronized void post(Runnable task) {
        // Built on the first post; the method is synchronized so that concurrent first calls
        // create only one Handler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
