package com.mivaro.aiheadset.biushop.utils;

import android.text.TextUtils;

/**
 * URL helpers of the shop pages.
 */
public class HttpUtil {

    /**
     * Makes a shop link loadable by the web view: a scheme-relative link ("//host/path") gets
     * https, and a plain http link is moved to https. Null or blank input gives "".
     */
    public static String convertHttp(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        if (url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }
}
