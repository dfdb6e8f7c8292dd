/*
 * Per-key throttle: the first call for a key records the time and returns false. A later call
 * returns true and restamps the key only when more than 1000 ms have passed since the recorded
 * time.
 */
package com.mivaro.statistics.monitor;

import java.util.HashMap;

public final class RateLimiter {

    private static final HashMap<String, Long> lastCallTimes = new HashMap<>();

    public static boolean allowOnce(String key) {
        Long lastTime = lastCallTimes.get(key);
        if (lastTime == null) {
            lastCallTimes.put(key, System.currentTimeMillis());
        } else {
            if (System.currentTimeMillis() - lastTime > 1000) {
                lastCallTimes.put(key, System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }
}
