package com.mivaro.statistics.tools;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.statistics.beans.WebViewErrorEntry;

/**
 * The WebViewClient the APM SDK puts on a watched WebView: it gives the page the SDK's bridge,
 * injects the timing script when a page has loaded, and records failed loads.
 */
public class JSWebViewClient extends WebViewClient {

    /**
     * The SDK's page timing script, taken from the app's assets when it is there. It is not part
     * of this build, so no script is injected; a page that calls the bridge itself is still heard.
     */
    static final String SCRIPT_ASSET = "cloudytrace_webview.js";
    static final String BRIDGE_NAME = "_snapmBridge";

    private SNJavaScriptBridge jsBridge;
    private boolean scriptActive;

    public void bindWebView(WebView webView, String pageTag) {
        jsBridge = new SNJavaScriptBridge(pageTag);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(jsBridge, BRIDGE_NAME);
    }

    public SNJavaScriptBridge getJsBridge() {
        return jsBridge;
    }

    /** True once the timing script runs in the current page. */
    public boolean isScriptActive() {
        return scriptActive;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        scriptActive = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (StatisticsUtils2.shouldReportHttp()) {
            String script = StatisticsUtils2.buildInjectScript(view.getContext(), SCRIPT_ASSET);
            if (!"javascript:".equals(script)) {
                view.loadUrl(script);
                scriptActive = true;
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        SNInstrumentation.SyncWebViewErrorList(new WebViewErrorEntry(StatisticsUtils2.getCompactNow(),
                String.valueOf(request.getUrl()), String.valueOf(error.getErrorCode()),
                String.valueOf(error.getDescription())));
    }
}
