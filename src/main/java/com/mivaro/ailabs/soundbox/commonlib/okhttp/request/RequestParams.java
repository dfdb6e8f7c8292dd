/*
 * Concurrent map of request parameters. put skips a null key or value because ConcurrentHashMap
 * rejects nulls, and CommonRequest reads urlParams directly.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数：GET 时拼到 url 上，POST 时作为表单提交。值为 null 的参数不放入。
 */
public class RequestParams {

    public ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public RequestParams() {
    }

    /**
     * Copies through put, so null entries in the source are dropped, and a null source gives an
     * empty set.
     */
    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public boolean hasParams() {
        return urlParams.size() > 0;
    }
}
