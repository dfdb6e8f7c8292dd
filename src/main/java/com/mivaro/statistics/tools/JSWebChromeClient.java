package com.mivaro.statistics.tools;

import android.webkit.WebChromeClient;

/**
 * The WebChromeClient the APM SDK puts on a watched WebView, bound to the page's bridge.
 */
public class JSWebChromeClient extends WebChromeClient {

    private SNJavaScriptBridge jsBridge;

    public void setJsBridge(SNJavaScriptBridge jsBridge) {
        this.jsBridge = jsBridge;
    }
}
