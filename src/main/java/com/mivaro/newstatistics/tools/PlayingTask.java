/*
 * Wraps the one playing record as a single-element JSON array under the PLAYONLINE type and passes
 * it with the upload address to sendSingleData. Device info is built first if still empty.
 */
package com.mivaro.newstatistics.tools;

import java.util.Map;

/**
 * Sends one playing (online) record at once; it is queued when the upload fails.
 */
final class PlayingTask implements Runnable {

    private final StatisticsService2 service;
    private final String playing;

    PlayingTask(StatisticsService2 service, String playing) {
        this.service = service;
        this.playing = playing;
    }

    @Override
    public void run() {
        try {
            if (service.sysInfo == null || service.sysInfo.length() == 0) {
                service.buildSysInfo();
            }
            Map<String, String> params = StatisticsService2.createParams(service,
                    StatisticConstant.DataType.PLAYONLINE, StatisticsService2.wrapJsonArray(playing));
            // Empty params mean nothing could be built, so no send is tried.
            if (!params.isEmpty()) {
                StatisticsService2.sendSingleData(service, service.getUploadInfo(), params);
            }
        } catch (Throwable e) {
            // Errors are logged and not rethrown, so the executor's thread carries on.
            LogUtil.error("PlayingTask", e.toString(), e);
        }
    }
}
