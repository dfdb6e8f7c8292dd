package com.mivaro.statistics.beans;

import org.json.JSONObject;

/**
 * A request of a web page that failed (its URL, the error code and text, when).
 */
public class WebViewErrorEntry {
    private String time;
    private String url;
    private String errorCode;
    private String description;

    public WebViewErrorEntry(String time, String url, String errorCode, String description) {
        this.time = time;
        this.url = url;
        this.errorCode = errorCode;
        this.description = description;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("time", time);
            o.put("url", url);
            o.put("errorCode", errorCode);
            o.put("description", description);
        } catch (Exception e) {
            // values are strings; nothing to do
        }
        return o;
    }
}
