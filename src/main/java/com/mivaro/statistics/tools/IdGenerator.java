package com.mivaro.statistics.tools;

import android.os.Environment;
import android.os.StatFs;

import java.util.UUID;

/**
 * Ids of crash and error records, and the free disk space they report.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    /** A unique id (32 hex digits). */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A unique id that also tells when it was made: the compact time and a random part. */
    public static String newId() {
        return StatisticsUtils2.formatCompactTime(System.currentTimeMillis()) + generateId().substring(0, 8);
    }

    /** Free space of the app's data partition in KB, "" when unknown. */
    public static String getAvailableDiskSize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return String.valueOf(stat.getAvailableBytes() / 1024);
        } catch (Exception e) {
            return "";
        }
    }
}
