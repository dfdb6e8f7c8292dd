package com.mivaro.aiheadset.biushop.utils;

import android.text.TextUtils;

import com.mivaro.mobile.login.commonlib.EnvConfig;

/**
 * URL helpers of the shop pages.
 */
public class HttpUtil {

    /**
     * Puts the protocol the environment uses on a shop link (as the login web pages do): a
     * scheme-relative link ("//host/path") gets https or http, and with https on, an http link
     * is moved to https.
     */
    public static String convertHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String httpsInnerFlag = EnvConfig.getInstance().mHttpsInnerFlag;
        if (!url.startsWith("https://")) {
            if (url.startsWith("//")) {
                url = ("1".equals(httpsInnerFlag) ? "https:" : "http:") + url;
            } else if ("1".equals(httpsInnerFlag) && url.startsWith("http://")) {
                url = url.replaceFirst("http://", "https://");
            }
        }
        return url;
    }
}
