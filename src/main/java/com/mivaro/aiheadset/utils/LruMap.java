package com.mivaro.aiheadset.utils;

import java.util.LinkedHashMap;

/**
 * Map that keeps at most maxSize entries, dropping the least recently used one.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public LruMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(java.util.Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
