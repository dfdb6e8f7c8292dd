/*
 * Wraps WebView setup and loading so the statistics service can track pages and apply a proxy. The
 * loadUrl variants optionally apply the proxy, then load as asked. setWebViewListener installs the
 * tracking WebViewClient and WebChromeClient, links them through a bridge, and records the client
 * for each WebView. quitWebView uses that record to call the page's quitWebView function and then
 * drops the entry. Before the service is initialized, loads fall back to plain loading and nothing
 * is recorded.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.utils.ProxyUcSettings;
import com.mivaro.statistics.StatisticsService2;
import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * desc : UC内核植入埋点
 *
 */
public class SNUcInstrument {

    /**
     * Weak keys let a WebView be garbage-collected without an explicit quitWebView; writes are
     * synchronized on the map itself.
     */
    public static WeakHashMap<WebView, JSUCWebViewClient> mWebViewClientList = new WeakHashMap<>();

    public static void loadUrl(WebView view, String url) {
        if (StatisticsService2.isNotInitialized()) {
            view.loadUrl(url);
            return;
        }
        // The proxy is set before the load so it applies to this request.
        applyProxy(view, url);
        view.loadUrl(url);
    }

    public static void loadUrl(WebView view, String url, Map<String, String> headers) {
        if (StatisticsService2.isNotInitialized()) {
            view.loadUrl(url, headers);
            return;
        }
        applyProxy(view, url);
        view.loadUrl(url, headers);
    }

    private static void applyProxy(WebView view, String url) {
        // Both MAAGlobal flags must be true for a proxy to be set.
        if (!MAAGlobal.isWebViewFaster) {
            return; // WebView加速
        }
        if (!MAAGlobal.isMAA_START_PROXY) {
            return; // 服务加速
        }
        ProxyUcSettings.setProxy(view, url);
    }

    /**
     * 设置WebView的监听
     *
     * @param webView             WebView实例
     * @param webViewId           WebView ID or null
     * @param userViewClient      WebViewClient派生类or null
     * @param userWebChromeClient WebChromeClient派生类or null
     */
    public static WebView setWebViewListener(WebView webView,
                                             String webViewId, JSUCWebViewClient userViewClient,
                                             JSUCWebChromeClient userWebChromeClient) {
        if (webView == null)
            return webView;
        if (TextUtils.isEmpty(webViewId)) {
            // A missing id is derived from the WebView instance.
            webViewId = StatisticsUtils2.getWebViewId(webView);
        }
        // WebViewClient
        if (userViewClient == null) {
            userViewClient = new JSUCWebViewClient(); //默认是UC内核
        }
        // WebChromeClient
        if (userWebChromeClient == null) {
            userWebChromeClient = new JSUCWebChromeClient();
        }
        // The client is initialized before it is attached, and its bridge is then handed to the
        // chrome client so both share it.
        userViewClient.init(webView, webViewId);
        webView.setWebViewClient(userViewClient);
        webView.setWebChromeClient(userWebChromeClient);
        // 设置桥
        userWebChromeClient.setBridge(userViewClient.getBridge());
        // Clients are attached even before initialization but are only registered in the map after
        // it, so quitWebView does nothing for WebViews set up earlier.
        if (StatisticsService2.isNotInitialized()) {
            return webView;
        }
        synchronized (mWebViewClientList) {
            mWebViewClientList.put(webView, userViewClient);
        }
        return webView;
    }

    /**
     * 停止WebView,清理需要清理的列表
     * 强制调用某个H5的退出方法
     *
     * @param webView
     */
    public static void quitWebView(WebView webView) {
        if (StatisticsService2.isNotInitialized())
            return;
        JSUCWebViewClient client = mWebViewClientList.get(webView);
        if (client == null)
            return;
        if (StatisticsUtils2.shouldReportHttp() && client.isPageLoadFinished()) {
            // The script calls the page's quitWebView only if it is defined as a function, so
            // pages without it are unaffected; it runs only when HTTP reporting is on and the page
            // has finished loading.
            webView.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
        }
        synchronized (mWebViewClientList) {
            mWebViewClientList.remove(webView);
        }
    }
}
