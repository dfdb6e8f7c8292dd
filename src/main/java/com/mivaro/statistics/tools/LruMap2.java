/*
 * A string-to-string map kept in insertion order that drops its oldest inserted entry once a put
 * grows it past 20 entries.
 */
package com.mivaro.statistics.tools;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存Map类,最多保留20项
 */
final class LruMap2 extends LinkedHashMap<String, String> {
    private static final long serialVersionUID = 1L;

    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        return size() > 20;
    }
}
