package com.obdelia.letingsdk.helper;

import android.util.Log;

/**
 * Debug log of the LeTing SDK.
 */
public class ObdeliaLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
