/*
 * WebView for the captcha page that turns on JavaScript and DOM storage in its constructor. It
 * tells a listener, set later, when a page has finished loading.
 */
package com.mivaro.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the captcha page: JavaScript on, and the page's load reported to the listener.
 */
public class SnWebView extends WebView {

    public interface SnWebViewListener {
        void onPageLoaded();

        void onReady(Boolean verify);
    }

    private SnWebViewListener mListener;

    @SuppressLint("SetJavaScriptEnabled")
    public SnWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The client is installed in the constructor, so page loads in this view are reported from
        // the start.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The listener is optional. Until setSnWebViewListener is called, finished loads
                // are ignored.
                if (mListener != null) {
                    mListener.onPageLoaded();
                }
            }
        });
    }

    public void setSnWebViewListener(SnWebViewListener listener) {
        mListener = listener;
    }
}
