package com.mivaro.sastatistics.tools;

import android.util.Log;

/**
 * Log output of the SA statistics: debug lines only when debug is on.
 */
public final class SaLogger {

    private static final String TAG = "SAStatistics";
    private static boolean debug = false;

    private SaLogger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
