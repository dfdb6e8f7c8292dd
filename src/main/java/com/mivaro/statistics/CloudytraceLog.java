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

    private CloudytraceLog() {
    }

    public static void add(String tag, String msg) {
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + ": " + msg;
        synchronized (LINES) {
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
