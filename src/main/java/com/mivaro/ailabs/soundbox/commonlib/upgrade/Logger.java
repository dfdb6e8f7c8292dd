/*
 * Gates logging through a shared instance: messages go to the Android log under one tag, and only
 * while the flag is on.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    /**
     * Off by default, so d, i and e print nothing until setShowLog(true) is called on the instance
     * in use.
     */
    private boolean isShowLog = false;

    public Logger() {
    }

    private static Logger instance;

    public static Logger get() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void setShowLog(boolean show) {
        this.isShowLog = show;
    }

    public boolean getShowLog() {
        return this.isShowLog;
    }

    public void i(String msg) {
        if (isShowLog) {
            Log.i(TAG, msg);
        }
    }

    public void d(String msg) {
        if (isShowLog) {
            Log.d(TAG, msg);
        }
    }

    public void e(String msg) {
        if (isShowLog) {
            Log.e(TAG, msg);
        }
    }

}
