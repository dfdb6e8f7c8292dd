package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fills the statistics entry of one watched connection: the start at the first network call,
 * and the status and end time once the response came (handed to the HTTP lists once), or the
 * exception that ended it.
 */
final class HttpTracker {

    private final HttpURLConnection connection;
    private final HttpInformationEntry entry;
    private boolean started;
    private boolean finished;

    HttpTracker(HttpURLConnection connection, HttpInformationEntry entry) {
        this.connection = connection;
        this.entry = entry;
    }

    synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        entry.setStartTime(StatisticsUtils2.currentMillis());
        URL url = connection.getURL();
        if (url != null && entry.getRequestHostUrl() == null) {
            SNInstrumentation.getRequestInfo(url, entry);
        }
        entry.setRequestMethod(connection.getRequestMethod());
    }

    void responded() {
        synchronized (this) {
            if (finished || !started) {
                return;
            }
            finished = true;
        }
        try {
            entry.setStatusCode(String.valueOf(connection.getResponseCode()));
            entry.setResponseSize(connection.getContentLength());
        } catch (IOException e) {
            entry.setStatusCode("");
        }
        entry.setEndTime(StatisticsUtils2.currentMillis());
        SNInstrumentation.SyncHttpList(entry);
    }

    IOException failed(IOException e) {
        synchronized (this) {
            if (finished) {
                return e;
            }
            finished = true;
        }
        return SNInstrumentation.getException(e, entry);
    }
}
