package com.mivaro.newstatistics.tools;

import java.util.TimerTask;

/**
 * The one-second tick of the statistics timer: counts the tick and starts a timed upload pass,
 * which sends the types whose interval is due at this tick.
 */
final class FlushTimerTask extends TimerTask {

    private final StatisticsService2 service;

    FlushTimerTask(StatisticsService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.tickCount++;
        service.upload(1);
    }
}
