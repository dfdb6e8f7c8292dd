/*
 * Singleton helper that sets up the login WebViews, manages their cookies and shows an offline
 * retry overlay. The activity calls initWebView, initWebSettings and initCookies in that order
 * before loading, and initNetRetry after each non-file page finishes. Login and logout broadcasts
 * go to synCookiesForLogin and clearCookiesForLogin, which reload the view. isErrorTitle and
 * getCookieValue only read their arguments and the system CookieManager.
 */
package com.mivaro.mobile.login.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.util.UIHelper;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;

public class WebViewUtil {
    private static final String LOG_TAG = WebViewUtil.class.getSimpleName();

    /**
     * Class initialization runs once, on the first getInstance call, so every caller shares one
     * instance without locking.
     */
    private static class LazyHolder {
        private static final WebViewUtil INSTANCE = new WebViewUtil();
    }

    private WebViewUtil() {
    }

    public static final WebViewUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    public WebView initWebView(WebView mWebView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the interface with this name from what the page's JavaScript can reach, on
            // API 11 and above.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebSettings initWebSettings(Activity mActivity, WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 开启 DOM storage 功能
        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置 Application caches 缓存目录
        settings.setAppCachePath(mActivity.getApplicationContext().getCacheDir().getAbsolutePath());
        // 开启 Application Caches 功能
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // mixConent--api level 21
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 关于字体大小 API 19 使用TEXT_AUTOSIZING
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int density = metric.densityDpi;
        // Only exactly 120, 160 or 240 dpi set a zoom; other densities, such as 320 or 480, keep
        // the default.
        if (density == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        return settings;
    }

    public void initCookies(Context mActivity) {
        try {
            // Login state picks sync or clear; any exception is logged and swallowed so WebView
            // setup goes on.
            if (SuningAuthManager.getInstance().isLogin()) {
                synCookies(mActivity);
            } else {
                clearCookies(mActivity);
            }
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }


    private void synCookies(Context context) throws Exception {
    }

    private void clearCookies(Context context) throws Exception {
    }

    /**
     * 退出登陆时清空cookie
     */
    public void clearCookiesForLogin(Context context, WebView mWebView) {
        // If clearing throws, reload is skipped; a null WebView throws here too and is only
        // logged.
        try {
            clearCookies(context);
            mWebView.reload();
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    public void synCookiesForLogin(Context context, WebView mWebView) {
        try {
            // Same pattern as clearCookiesForLogin: the reload runs only if the sync did not
            // throw.
            synCookies(context);
            mWebView.reload();
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    public void initNetRetry(final Activity activity, final WebView webView) {
        // 如果不是有网络
        if (!UIHelper.isNetworkConnected(activity)) {
            final RelativeLayout moreView = (RelativeLayout) activity.findViewById(R.id.error_net);
            moreView.setVisibility(View.VISIBLE);

            final Button reSend = (Button) moreView
                    .findViewById(R.id.no_net_resend);
            reSend.setEnabled(true);

            // Calling this again replaces the listener, so the button never has more than one
            // handler.
            reSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!UIHelper.isNetworkConnected(activity)) {
                        // Still offline: the overlay stays up and nothing reloads.
                        moreView.setVisibility(View.VISIBLE);
                    } else {
                        // The button stays disabled for the 3000 ms delay so extra taps cannot
                        // queue more reloads; then the overlay hides, the button is enabled again
                        // and the page reloads.
                        reSend.setEnabled(false);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moreView.setVisibility(View.GONE);
                                reSend.setEnabled(true);
                                webView.reload();
                            }
                        }, 3000);

                    }
                }
            });

        }
    }

    /**
     * 判断title是否异常
     */
    public boolean isErrorTitle(String title, String url) {
        return URLUtil.isHttpsUrl(title) || URLUtil.isHttpUrl(title)
                || ("http://" + title).equals(url) || ("https://" + title).equals(url);
    }

    /**
     * Returns "" when there are no cookies or the key is absent. Each ";" pair is split on the
     * first "=", so values that contain "=" stay whole. The contains checks are only substring
     * filters; the trimmed key must equal paramKey exactly, and the first match wins. For
     * "cityCodeOld=1; cityCode=9" with key cityCode, the first pair is skipped and the result is
     * "9".
     */
    public String getCookieValue(String url, String paramKey) {
        String result = "";
        String cookieStr = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookieStr)) {
            if (!cookieStr.contains("=")) {
                return result;
            }
            if (!cookieStr.contains(paramKey)) {
                return result;
            }
            LogX.d(LOG_TAG, "cookieStr:" + cookieStr);
            String[] cookieStrs = cookieStr.split(";");
            if (cookieStrs != null) {
                for (int i = 0; i < cookieStrs.length; i++) {
                    String tempStr = cookieStrs[i];
                    if (!TextUtils.isEmpty(tempStr)) {
                        if (!tempStr.contains("=")) {
                            continue;
                        }
                        if (!tempStr.contains(paramKey)) {
                            continue;
                        }
                        String[] cookieTempStrs = tempStr.split("=", 2);
                        String key = "";
                        if (!TextUtils.isEmpty(cookieTempStrs[0])) {
                            key = cookieTempStrs[0].trim();
                        }
                        String value = "";
                        // the value part may be empty or missing after split
                        if (cookieTempStrs.length > 1 && !TextUtils.isEmpty(cookieTempStrs[1])) {
                            value = cookieTempStrs[1].trim();
                        }
                        if (key.equals(paramKey)) {
                            LogX.d(LOG_TAG, "cookieValue:" + value);
                            result = value;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
