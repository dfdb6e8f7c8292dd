/*
 * Builds the data map for one named queue, encrypts it into a parameter string, and passes the
 * key, the encrypted string, the raw map and true to the owner's HTTP manager.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.tools.StatisticsUtils2;

import java.util.Map;

final class SendMapTask implements Runnable {
    final String key;
    final StatisticsService2 owner;

    SendMapTask(StatisticsService2 owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        Map<String, Object> dataMap = StatisticsService2.buildQueueData(owner, key);
        // A null map means nothing is sent for this key.
        if (dataMap == null) {
            return;
        }
        String encryptParams = StatisticsUtils2.encryptParams(dataMap);
        owner.getHttpManager().send(key, encryptParams, dataMap, true);
    }

}
