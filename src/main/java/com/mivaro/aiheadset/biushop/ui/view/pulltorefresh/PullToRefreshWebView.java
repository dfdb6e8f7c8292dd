/*
 * Makes a plain WebView refreshable: it counts as at the start when not scrolled, and at the end
 * when the scrolled viewport reaches the bottom of its scaled content.
 */
package com.mivaro.aiheadset.biushop.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull-to-refresh container around a WebView: pulling starts at the top of the page and ends at
 * its bottom.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView webView = getRefreshableView();
        // The content height is multiplied by the scale to compare in view pixels: content 1000 at
        // scale 2 gives 2000, so scrollY 1200 with height 800 counts as the end.
        float contentHeight = webView.getContentHeight() * webView.getScale();
        return webView.getScrollY() + webView.getHeight() >= (int) contentHeight;
    }
}
