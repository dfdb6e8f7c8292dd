/*
 * Clears the ANR monitoring flag, which ends AnrWatchdog's polling loop.
 */
package com.mivaro.statistics.tools;

final class AnrResetTask implements Runnable {
    @Override
    public final void run() {
        AnrMonitor.anrMonitoring = false;
    }
}
