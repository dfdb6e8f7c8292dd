package com.mivaro.statistics.beans;

/**
 * A log file to upload: when it was made, the API (log type) it belongs to, its text and how to
 * send it.
 */
public class LogFileBean {
    private final String time;
    private final String apiName;
    private final String content;
    private final boolean compress;
    private final boolean encrypt;
    private final boolean sync;
    private final boolean debug;

    public LogFileBean(String time, String apiName, String content, boolean compress, boolean encrypt,
                       boolean sync, boolean debug) {
        this.time = time;
        this.apiName = apiName;
        this.content = content;
        this.compress = compress;
        this.encrypt = encrypt;
        this.sync = sync;
        this.debug = debug;
    }

    public String getTime() {
        return time;
    }

    public String getApiName() {
        return apiName;
    }

    public String getContent() {
        return content;
    }

    public boolean isCompress() {
        return compress;
    }

    /** The file name on the server: the log type and the time it was made. */
    public String getFileName() {
        return apiName + "_" + time + (compress ? ".gz" : ".txt");
    }
}
