package com.mivaro.newstatistics.tools;

/**
 * Fetches the statistics configuration (upload addresses and intervals) off the main thread.
 */
final class InitConfigTask implements Runnable {

    private final StatisticsService2 service;

    InitConfigTask(StatisticsService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.getUploadInfo();
        } catch (Throwable e) {
            LogUtil.error("InitConfigTask", e.toString(), e);
        }
    }
}
