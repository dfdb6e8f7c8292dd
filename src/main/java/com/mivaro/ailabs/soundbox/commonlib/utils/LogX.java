/*
 * Thin wrappers over android.util.Log that pass every message through String.valueOf, so a null
 * message logs as "null" instead of failing. The flag gates only the d and i levels.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.util.Log;

/**
 * 日志工具：setEnable(false) 后 d/i 不再输出，e/je 总是输出。
 */
public class LogX {

    /**
     * Public and static, so it can be written directly as well as through setEnable, and one value
     * applies to all callers in the process.
     */
    public static boolean LOG_ENABLE = true;

    public static void setEnable(boolean enable) {
        LOG_ENABLE = enable;
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void je(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
