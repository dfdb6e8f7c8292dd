package com.mivaro.newstatistics.tools;

/**
 * Runs one upload pass of the statistics service on the executor.
 */
final class SendTask implements Runnable {

    private final StatisticsService2 service;

    SendTask(StatisticsService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.flushData();
        } catch (Throwable e) {
            LogUtil.error("SendTask", e.toString(), e);
        }
    }
}
