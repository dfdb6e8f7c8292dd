package com.mivaro.statistics.tools;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.monitor.FileUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Upload payloads kept on disk until they are sent (one file each, per queue), and the flags
 * that say whether some are waiting.
 */
public final class ConfigFlags {

    /** Set when the next start should send the waiting payloads at once. */
    public static volatile boolean forceSend = false;
    /** Set while payloads are waiting on disk. */
    public static volatile boolean hasRemainData = false;

    private static long sequence = 0;

    private ConfigFlags() {
    }

    public static File queueDir(String queueName) {
        Context context = StatisticsService2.getContext();
        return new File(new File(context.getFilesDir(), "cloudytrace_queue"), queueName);
    }

    /** Keeps a payload (field name to value) to send later with the queue. */
    public static void saveData(String queueName, Map<String, Object> data) {
        saveQueueData(queueName, "", data);
    }

    /** Keeps a payload and the (RSA-wrapped) key its values were encrypted with; "" for plain. */
    public static synchronized void saveQueueData(String queueName, String key, Map<String, Object> data) {
        if (data == null || data.isEmpty() || StatisticsService2.getContext() == null) {
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("key", key == null ? "" : key);
            JSONObject fields = new JSONObject();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                if (!TextUtils.isEmpty(e.getKey())) {
                    fields.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            payload.put("data", fields);
            File dir = queueDir(queueName);
            if (!dir.exists() && !dir.mkdirs()) {
                Logger.warn("ConfigFlags", "cannot create " + dir);
                return;
            }
            if (cacheSize(dir.getParentFile()) > StatisticsService2.getInstance().getMaxCacheSize()) {
                Logger.warn("ConfigFlags", "cache full, payload of " + queueName + " dropped");
                return;
            }
            File file = new File(dir, System.currentTimeMillis() + "_" + (sequence++) + ".json");
            FileUtil.writeToFile(payload.toString(), file);
            hasRemainData = true;
        } catch (Exception e) {
            Logger.error("ConfigFlags.saveQueueData", e);
        }
    }

    private static long cacheSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? cacheSize(f) : f.length();
            }
        }
        return size;
    }
}
