/*
 * Builds a GET Request by appending each map entry as key=value& after a question mark on the URL
 * and trimming the last character.
 */
package com.mivaro.player.http;

import java.util.Map;

import okhttp3.Request;

public class OkRequest {

    public static Request createGetRequest(String url, Map<String, String> paramsMap) {
        StringBuilder urlBuilder = new StringBuilder(url).append("?");
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                urlBuilder.append(key).append("=")
                        .append(paramsMap.get(key)).append("&");
            }
        }
        // Dropping the last character removes the trailing & or, for a null or empty map, the bare
        // ?; for base "x" and {a=1} the builder holds "x?a=1&" and the request gets "x?a=1".
        return new Request.Builder().url(urlBuilder.substring(0, urlBuilder.length() - 1)).get().build();
    }

}
