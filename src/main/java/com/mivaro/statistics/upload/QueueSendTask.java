/*
 * Drains one named on-disk queue: each file in the queue's directory holds a JSON payload whose
 * "key" string and "data" object go to the shared HTTP manager's send. Files are handled in File
 * sort order; a file is deleted after a successful send, and one that does not parse is deleted
 * without sending. The first failed send sets ConfigFlags.hasRemainData and ends the run, leaving
 * that file and all later ones for another run.
 */
package com.mivaro.statistics.upload;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.ConfigFlags;
import com.mivaro.statistics.tools.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends the payloads of one queue that were kept on disk, oldest first; each sent one is deleted.
 * Stops at the first that cannot be sent.
 */
public class QueueSendTask implements Runnable {

    private final String queueName;

    public QueueSendTask(String queueName) {
        this.queueName = queueName;
    }

    @Override
    public void run() {
        try {
            File[] files = ConfigFlags.queueDir(queueName).listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            // Sorting gives a fixed order by path, as File.compareTo defines it; listFiles itself
            // promises no order.
            Arrays.sort(files);
            for (File file : files) {
                JSONObject payload;
                try {
                    payload = new JSONObject(read(file));
                } catch (JSONException e) {
                    Logger.error("QueueSendTask", e);
                    if (!file.delete()) {
                        Logger.warn("QueueSendTask", "cannot delete " + file);
                    }
                    continue;
                }
                JSONObject fields = payload.optJSONObject("data");
                Map<String, Object> data = new HashMap<String, Object>();
                if (fields != null) {
                    Iterator<String> keys = fields.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every field is stored as a string: optString turns numbers, booleans and
                        // nested objects into their text form, so the map never holds other types.
                        data.put(key, fields.optString(key));
                    }
                }
                if (!StatisticsService2.getInstance().getHttpManager()
                        .send(queueName, payload.optString("key"), data, false)) {
                    ConfigFlags.hasRemainData = true;
                    return;
                }
                // A file that cannot be deleted stays in the directory and will be listed, and so
                // sent, again by a later run.
                if (!file.delete()) {
                    Logger.warn("QueueSendTask", "cannot delete " + file);
                }
            }
        } catch (Exception e) {
            Logger.error("QueueSendTask", e);
        }
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8; the stream is closed in finally
     * even when reading throws.
     */
    private static String read(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
