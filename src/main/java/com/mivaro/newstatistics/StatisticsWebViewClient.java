package com.mivaro.newstatistics;

import android.webkit.WebViewClient;
import android.webkit.WebView;

/**
 * The WebViewClient StatisticsTools.registerBridge installs on a page it collects from.
 */
final class StatisticsWebViewClient extends WebViewClient {

    private final WebView webView;

    StatisticsWebViewClient(WebView webView) {
        this.webView = webView;
    }
}
