package com.mivaro.newstatistics.tools;

import android.content.Context;

/**
 * Keeps event records (exposures) in the persistent cache until the next upload.
 */
final class StatisticsBuffer {

    private final CacheStore cache;

    StatisticsBuffer(Context context) {
        cache = CacheStore.getInstance(context);
    }

    void cacheEvent(String key, String record) {
        cache.save(key, record);
    }
}
