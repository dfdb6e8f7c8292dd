package com.mivaro.newstatistics.tools;

import com.mivaro.newstatistics.h5parse.H5Decoder;

/**
 * Decodes one statistics message a web page sent through the JS prompt bridge.
 */
final class H5ParseTask implements Runnable {

    private final StatisticsService2 service;
    private final String message;

    H5ParseTask(StatisticsService2 service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        H5Decoder.handleUrl(message);
    }
}
