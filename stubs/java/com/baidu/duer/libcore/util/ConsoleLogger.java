// Stand-in for the speaker SDK's logger: writes to logcat with the caller's class name as tag (debug and info only while the SDK's logs are on).
package com.baidu.duer.libcore.util;

import android.util.Log;

import com.baidu.duer.smartmate.DuerApp;

public class ConsoleLogger {

    private static String tag(Class<?> clazz) {
        return clazz == null ? "Duer" : clazz.getSimpleName();
    }

    /** Debug and info lines are dropped once the app closed the SDK's logs. */
    public static void printDebugInfo(Class<?> clazz, String message) {
        if (!DuerApp.getInstance().isLogsClosed()) {
            Log.d(tag(clazz), String.valueOf(message));
        }
    }

    public static void printInfo(Class<?> clazz, String message) {
        if (!DuerApp.getInstance().isLogsClosed()) {
            Log.i(tag(clazz), String.valueOf(message));
        }
    }

    public static void printErrorInfo(Class<?> clazz, String message) {
        Log.e(tag(clazz), String.valueOf(message));
    }

    public static void printException(Class<?> clazz, Exception e) {
        Log.e(tag(clazz), String.valueOf(e), e);
    }

    public static void printException(Class<?> clazz, String message, Exception e) {
        Log.e(tag(clazz), message, e);
    }
}
