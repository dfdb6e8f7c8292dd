package com.mivaro.mobile.ebuy.snsdk.util;

import android.util.Log;

/**
 * Log switch of the network and image helpers: nothing is written while logEnabled is false.
 */
public class SuningLog {

    public static boolean logEnabled = false;

    public static void i(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Throwable tr) {
        if (logEnabled) {
            Log.w(tag, tr);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (logEnabled) {
            Log.e(tag, "", tr);
        }
    }
}
