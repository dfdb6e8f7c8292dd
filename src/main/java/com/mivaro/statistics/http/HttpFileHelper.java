/*
 * Talks to one server over HTTP: flush GETs the settings JSON and stores it together with the
 * server's clock, send form-encodes a queue payload and POSTs it, and the upload methods POST raw
 * bytes under a file name. The sending paths first check isSendAllowed, and send writes a payload
 * that failed to disk through ConfigFlags when asked. Every POST goes through post, which has
 * fixed timeouts and counts only status 200 as success. Callers get false or a log entry, never an
 * exception.
 */
package com.mivaro.statistics.http;

import android.text.TextUtils;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.config.SdkConfig;
import com.mivaro.statistics.monitor.ConnectivityUtils;
import com.mivaro.statistics.tools.ConfigFlags;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The APM SDK's link to its server: fetches the settings, posts the queue payloads (form fields)
 * and uploads files (crash dumps, log files). The server is the one cloud setting (cloud.url).
 */
public class HttpFileHelper {

    /**
     * Used for both the connect and the read timeout, so one request can wait roughly 20 seconds
     * before it fails.
     */
    private static final int TIMEOUT_MS = 10000;

    private final String appKey;

    public HttpFileHelper(String appKey) {
        // A null key becomes "" so that the URLEncoder.encode calls below always get a string.
        this.appKey = appKey == null ? "" : appKey;
    }

    static String baseUrl() {
        return System.getProperty("cloud.url", "https://click.analytics.example") + "/cloudytrace";
    }

    /** Uploads go out only while a network is connected. */
    public static boolean isSendAllowed(String reason) {
        // Also false while the service has no context yet, so nothing goes out before it is set.
        boolean allowed = StatisticsService2.getContext() != null
                && ConnectivityUtils.isNetworkAvailable(StatisticsService2.getContext());
        if (!allowed) {
            Logger.warn(reason, "no network, not sent");
        }
        return allowed;
    }

    /**
     * Fetches the settings and keeps them; the server's clock (serverTime) corrects the times of
     * the records.
     */
    public void flush() {
        try {
            // flush does not ask isSendAllowed; without a network the connection throws and the
            // exception is only logged. An appKey of "a b" is encoded as "a+b".
            String query = "?appKey=" + URLEncoder.encode(appKey, "UTF-8")
                    + "&serverType=" + URLEncoder.encode(StatisticsService2.getInstance().getServerType(), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + "/config" + query).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            try {
                // Any other status leaves the stored settings and the saved server time unchanged.
                if (conn.getResponseCode() != 200) {
                    Logger.warn("HttpFileHelper", "settings answer " + conn.getResponseCode());
                    return;
                }
                JSONObject settings = new JSONObject(read(conn.getInputStream()));
                // The whole answer replaces the previously stored settings under one key.
                StatisticsService2.getInstance().getStorage().putString(SdkConfig.STORAGE_KEY, settings.toString());
                // optLong gives 0 when the answer has no serverTime.
                StatisticsUtils2.saveServerTime(settings.optLong("serverTime"));
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Logger.error("HttpFileHelper.flush", e);
        }
    }

    /**
     * Posts one payload of a queue. key is the RSA-wrapped key its values are encrypted with ("" for
     * plain values). A payload that could not be sent is kept for later when saveOnFail is set.
     */
    public boolean send(String queueName, String key, Map<String, Object> data, boolean saveOnFail) {
        // An empty or null payload counts as sent and is never saved.
        if (data == null || data.isEmpty()) {
            return true;
        }
        boolean sent = false;
        // With no network the POST is skipped, sent stays false and the payload can still be saved
        // below.
        if (isSendAllowed(queueName)) {
            try {
                StringBuilder body = new StringBuilder();
                body.append("appKey=").append(URLEncoder.encode(appKey, "UTF-8"));
                body.append("&queue=").append(URLEncoder.encode(queueName, "UTF-8"));
                // A null key goes out as an empty key field, the same as a plain payload.
                body.append("&key=").append(URLEncoder.encode(key == null ? "" : key, "UTF-8"));
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    // Entries with an empty or null name are dropped; values go through
                    // String.valueOf, so a null value is sent as "null".
                    if (TextUtils.isEmpty(e.getKey())) {
                        continue;
                    }
                    body.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                sent = post(baseUrl() + "/upload", "application/x-www-form-urlencoded; charset=utf-8",
                        body.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                Logger.error("HttpFileHelper.send", e);
            }
        }
        // This runs after a failed POST, an exception or a missing network alike; without
        // saveOnFail the payload is lost.
        if (!sent && saveOnFail) {
            ConfigFlags.saveQueueData(queueName, key, data);
        }
        Logger.debug("HttpFileHelper", queueName + (sent ? " sent" : " not sent"));
        return sent;
    }

    /** Uploads a file (a crash dump or log file) under its name. */
    public static boolean upload(File file) {
        // A missing file or no network returns false before anything is read.
        if (file == null || !file.exists() || !isSendAllowed("upload")) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] bytes;
            try {
                // The whole file is read into memory before the request starts.
                bytes = readBytes(in);
            } finally {
                in.close();
            }
            // The file name goes into the query, so "a b.dmp" is sent as name=a+b.dmp.
            return post(baseUrl() + "/file?name=" + URLEncoder.encode(file.getName(), "UTF-8"),
                    "application/octet-stream", bytes);
        } catch (Exception e) {
            Logger.error("HttpFileHelper.upload", e);
            return false;
        }
    }

    /** Uploads log text under a name. */
    public static boolean upload(String name, byte[] content) {
        if (!isSendAllowed("upload")) {
            return false;
        }
        try {
            return post(baseUrl() + "/file?name=" + URLEncoder.encode(name, "UTF-8"), "application/octet-stream",
                    content);
        } catch (Exception e) {
            Logger.error("HttpFileHelper.upload", e);
            return false;
        }
    }

    /**
     * Exceptions from connecting or writing reach the public callers, which log them and report
     * false.
     */
    private static boolean post(String url, String contentType, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", contentType);
        try {
            // The body is written and closed before getResponseCode, which completes the request
            // and waits for the answer.
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // Only 200 counts; a 201 or 204 is treated as a failure.
            return code == 200;
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readBytes(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static String read(InputStream in) throws Exception {
        // The answer is decoded as UTF-8 regardless of any charset the server names.
        return new String(readBytes(in), "UTF-8");
    }
}
