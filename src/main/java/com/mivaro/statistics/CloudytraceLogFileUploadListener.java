package com.mivaro.statistics;

/**
 * Told whether a log file handed to CloudytraceStatisticsProcessor.uploadLogFile was uploaded.
 */
public interface CloudytraceLogFileUploadListener {
    void onUploadResult(boolean success);
}
