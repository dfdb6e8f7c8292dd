/*
 * Concurrent map of header names to values. put drops a null key or value without notice, since
 * ConcurrentHashMap would throw on either.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求头参数。值为 null 的头不放入。
 */
public class HeaderParams {

    public ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
