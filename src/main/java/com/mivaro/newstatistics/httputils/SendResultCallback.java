package com.mivaro.newstatistics.httputils;

/**
 * Result of an event sent at once (StatisticsTools.setTimelyCustomEvent).
 */
public interface SendResultCallback {
    void onSendResult(boolean success);
}
