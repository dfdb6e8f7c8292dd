package com.mivaro.statistics;

/**
 * Asks the owner's HTTP manager to flush.
 */
final class StatsFlushTask implements Runnable {
    final StatisticsService2 owner;

    StatsFlushTask(StatisticsService2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.getHttpManager().flush();
    }
}
