/*
 * Wraps URL parsing and HTTP connection opening through SNInstrumentation. A checked failure is
 * logged and null is returned instead of an exception, so callers must null-check each result.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class HttpUrlConnectionUtils {

    public static URL buildURL(String strUrl) {
        URL url = null;
        try {
            // A malformed string, such as one with no scheme, is logged and gives null.
            url = new URL(strUrl);
        } catch (MalformedURLException e) {
            LogX.je("HttpUrlConnectionUtils buildURL", e);
        }
        return url;
    }

    public static HttpURLConnection openConnection(URL url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) SNInstrumentation.openConnection(url);
        } catch (IOException e) {
            LogX.je("HttpUrlConnectionUtils openConnection", e);
        }
        return conn;
    }

    public static HttpURLConnection openConnection(URL url, Proxy proxy) {
        HttpURLConnection conn = null;
        try {
            // Same as the one-argument form, but the connection is opened through the given proxy.
            conn = (HttpURLConnection) SNInstrumentation.openConnection(url, proxy);
        } catch (IOException e) {
            LogX.je("HttpUrlConnectionUtils openConnection", e);
        }
        return conn;
    }

}
