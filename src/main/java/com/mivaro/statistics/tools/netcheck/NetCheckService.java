package com.mivaro.statistics.tools.netcheck;

import com.mivaro.statistics.beans.NetworkTask;

/**
 * Decides whether a failed request is worth a network check: at most one check per exception
 * code a minute.
 */
public final class NetCheckService {

    private static final NetCheckService INSTANCE = new NetCheckService();
    private static final long INTERVAL_MS = 60 * 1000L;

    private final java.util.Map<String, Long> lastChecks = new java.util.HashMap<String, Long>();

    private NetCheckService() {
    }

    public static NetCheckService getInstance() {
        return INSTANCE;
    }

    public synchronized boolean shouldCheck(NetworkTask task) {
        String code = task.getExceptionCode();
        long now = System.currentTimeMillis();
        Long last = lastChecks.get(code);
        if (last != null && now - last < INTERVAL_MS) {
            return false;
        }
        lastChecks.put(code, now);
        return true;
    }
}
