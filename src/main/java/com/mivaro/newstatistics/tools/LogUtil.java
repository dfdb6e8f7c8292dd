/*
 * Routes the SDK's log lines to Android's Log, with debug and info output gated by one
 * process-wide switch.
 */
package com.mivaro.newstatistics.tools;

import android.util.Log;

/**
 * Log output of the statistics SDK: debug and info lines only in debug mode, warnings and errors
 * always.
 */
public final class LogUtil {

    /**
     * Off until setDebug(true) is called; the switch affects every caller at once.
     */
    private static boolean debug = false;

    private LogUtil() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * Long-named aliases such as debug, info and warn only forward to the short methods, so they
     * follow the same rules.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
