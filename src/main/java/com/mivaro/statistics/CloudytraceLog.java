package com.mivaro.statistics;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * The last lines the APM SDK logged, kept in memory and attached to crash reports.
 */
public final class CloudytraceLog {

    private static final int MAX_LINES = 100;
    private static final ArrayDeque<String> LINES = new ArrayDeque<String>();
    /** One formatter for every line; used only while LINES is locked. */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private CloudytraceLog() {
    }

    public static void add(String tag, String msg) {
        synchronized (LINES) {
            String line = TIME_FORMAT.format(new Date()) + " " + tag + ": " + msg;
            if (LINES.size() >= MAX_LINES) {
                LINES.pollFirst();
            }
            LINES.addLast(line);
        }
    }

    public static String getLogs() {
        StringBuilder sb = new StringBuilder();
        synchronized (LINES) {
            for (String line : LINES) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
