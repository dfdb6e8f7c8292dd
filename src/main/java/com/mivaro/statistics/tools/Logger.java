/*
 * Sends every log call of the SDK through out(), which builds the text, adds it to CloudytraceLog
 * and then decides whether logcat also gets it. The public overloads differ only in priority, tag,
 * and whether a Throwable or a report flag is passed; the other names forward to d or error. In
 * both reporting overloads out() runs before report(), so a reported error is already in the
 * recent log when its record is made.
 */
package com.mivaro.statistics.tools;

import android.util.Log;

import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.StatisticsService2;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log output of the APM SDK. Debug, verbose and info lines only in debug mode; every line also
 * goes into CloudytraceLog (the recent log attached to crash reports). error(..., true) also
 * reports the error as an "ERROR" custom record.
 */
public final class Logger {

    /**
     * Default tag for the overloads without one, and the logcat tag used when a caller passes a
     * null tag.
     */
    private static final String TAG = "SnCloudyTrace";

    /**
     * Read on each call to out(), so switching it affects the very next line.
     */
    public static boolean debugEnabled = false;
    /** Told to the injected page script, which logs to the console when true. */
    public static boolean logEnabled = false;

    private Logger() {
    }

    private static void out(int priority, String tag, String msg, Throwable tr) {
        // A Throwable-only call passes msg as null, so info(tr) yields "\n" followed by the stack
        // trace.
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + "\n" + getStackTrace(tr);
        }
        // The tag goes to CloudytraceLog as given, even when null; only the logcat line gets the
        // TAG fallback.
        CloudytraceLog.add(tag, text);
        // WARN and ERROR lines always print; VERBOSE, DEBUG and INFO print only with debugEnabled,
        // though they were still kept in CloudytraceLog above.
        if (priority >= Log.WARN || debugEnabled) {
            Log.println(priority, tag == null ? TAG : tag, text);
        }
    }

    private static void report(String tag, String msg) {
        // Before the service is set up, the report is dropped with no message, though the line was
        // already logged.
        if (StatisticsService2.isNotInitialized()) {
            return;
        }
        StatisticsService2.getInstance().setCustomData("ERROR", tag, "", msg, false, true);
    }

    public static String getStackTrace(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void verbose(String msg) {
        out(Log.VERBOSE, TAG, msg, null);
    }

    public static void verbose(String tag, String msg) {
        out(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String msg) {
        out(Log.DEBUG, TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        out(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String msg) {
        out(Log.INFO, TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        out(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, Throwable tr) {
        out(Log.INFO, tag, null, tr);
    }

    public static void info(Throwable tr) {
        out(Log.INFO, TAG, null, tr);
    }

    public static void warn(String msg) {
        out(Log.WARN, TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        out(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, boolean report) {
        out(Log.ERROR, tag, msg, null);
        if (report) {
            report(tag, msg);
        }
    }

    public static void error(String tag, Throwable tr) {
        out(Log.ERROR, tag, null, tr);
    }

    public static void error(String tag, Throwable tr, boolean report) {
        out(Log.ERROR, tag, null, tr);
        if (report) {
            // The record carries the full stack trace as its message, because a Throwable-only
            // call logs no separate message.
            report(tag, getStackTrace(tr));
        }
    }

    public static void error(Throwable tr) {
        out(Log.ERROR, TAG, null, tr);
    }

    public static void logError(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logException(Throwable tr) {
        error(tr);
    }
}
