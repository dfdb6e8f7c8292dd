package com.mivaro.maa.utils;

import android.webkit.WebView;

/**
 * Would route a WebView's loads through the accelerator proxy. The accelerator does not run in
 * this build (MAAGlobal never starts a proxy) and the platform WebView has no public per-view proxy
 * setting, so the WebView is left as it is.
 */
public final class ProxySettings {

    private ProxySettings() {
    }

    public static void setProxy(WebView webView, String url) {
        // No proxy to apply: loads go out directly.
    }
}
