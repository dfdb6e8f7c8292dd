/*
 * Configures WebViews for the app and copies cookies between the app's OkHttp cookie storage and
 * the WebView CookieManager. Callers apply initWebView and initWebSettings before loading a page,
 * as WebViewCommonActivity does. The public cookie methods wrap private workers and log exceptions
 * instead of throwing. The copy reads either the persistor's loadAll list or the raw
 * "CookiePersistence" SharedPreferences entries decoded through SerializableCookie. Each cookie
 * becomes a name=value;domain;path string plus attributes, registered under its domain, and then
 * the store is synced.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.persistence.SerializableCookie;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * WebView初始化及其配置
 */
public class WebViewUtil {
    private static final String LOG_TAG = WebViewUtil.class.getSimpleName();

    private WebViewUtil() {

    }

    /**
     * Holder idiom: the single instance is built on the first getInstance call, and the JVM's
     * class initialisation makes that creation thread-safe.
     */
    public static final WebViewUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final WebViewUtil INSTANCE = new WebViewUtil();
    }

    public WebView initWebView(WebView webView) {
        // removeJavascriptInterface exists only from API 11 (HONEYCOMB), hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // 移除系统注入的 searchBoxJavaBridge_ 接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        return webView;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public WebSettings initWebSettings(Activity activity, WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String appCacheDir = activity.getApplicationContext().getCacheDir().getAbsolutePath();
        // The app cache may use 1024 * 1024 * 8 = 8,388,608 bytes, stored in the application's
        // cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        // A wide viewport together with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // TEXT_AUTOSIZING is only available from API 19; older devices use NORMAL.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Only the 120, 160 and 240 dpi densities (low, medium, high) get an explicit default
        // zoom; every other density keeps the WebView default.
        if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        String ua = webSettings.getUserAgentString();
        // The device-specific suffix is appended to the current agent, so each call on the same
        // WebView appends it again.
        webSettings.setUserAgentString(ua + DeviceUtils.getUserAgentString());
        return webSettings;
    }

    public boolean isErrorTitle(String title, String url) {
        if (URLUtil.isHttpsUrl(title)) {
            return true;
        } else if (URLUtil.isHttpUrl(title)) {
            return true;
        } else {
            String httpUrl = "http://" + title;
            String httpsUrl = "https://" + title;
            if (httpUrl.equals(url) || httpsUrl.equals(url)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void synCookies(Context context) throws Exception {
        // A null list leaves the CookieManager untouched; an empty list still clears session
        // cookies and syncs.
        List<Cookie> cookies = CommonOkHttpClient.mSharedPrefsCookiePersistor.loadAll();

        if (cookies == null) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // 设置accept cookie为true
        cookieManager.setAcceptCookie(true);
        // Session cookies are dropped before the copy, so only the stored cookies and persistent
        // WebView cookies remain.
        cookieManager.removeSessionCookie();

        String valueTemp;
        String nameTemp;
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            if (cookie != null) {
                nameTemp = cookie.name();
                valueTemp = cookie.value();
                String domain1 = cookie.domain();
                //注意每个Cookie后面需要加分号
                String strCookie =
                        ((nameTemp + "=") + valueTemp + ";") +
                                (("domain=" + domain1 + ";") +
                                        ("path=" + cookie.path() + ";") +
                                        attributes(cookie));
                // The domain doubles as the URL argument of setCookie, so cookies without a domain
                // are skipped.
                if (!TextUtils.isEmpty(domain1)) {
                    cookieManager.setCookie(domain1, strCookie);
                }
            }
        }// end for
        // Flushes the CookieManager changes through the legacy sync manager created above.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Removes session cookies and then every cookie; callers use it to drop login state from the
     * WebView.
     */
    void clearCookies(Context context) throws Exception {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // 设置accept cookie为true
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Failures of the copy are logged and not rethrown to the caller.
     */
    public void synCookiesForLogin(Context context, WebView webView) {
        try {
            synCookies(context);
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    public void synCookiesForLogin(Context context) {
        try {
            synCookies(context);
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    public void clearCookiesForLogin(Context context, WebView webView) {
        try {
            clearCookies(context);
            // The reload runs only if clearing completed; an exception skips it.
            webView.reload();
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    public void clearCookiesForLogin(Context context) {
        try {
            clearCookies(context);
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }


    /**
     * 同步cookie到webview。
     */
    private void synNweCookies(Context context) throws Exception {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // 设置accept cookie为true
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        SharedPreferences sharedPreferences =
                AiSoundboxApplication.getInstance().getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);

        // Every stored value is read as an encoded cookie string. A non-String value throws when
        // it is read, ending the copy, and synNewCookiesForLogin logs the exception.
        Map<String, String> noCacheMaps = (Map<String, String>) sharedPreferences.getAll();
        for (Map.Entry<String,String> entry: noCacheMaps.entrySet()) {
            String encodedCookie = entry.getValue();
            SerializableCookie cookie = new SerializableCookie();
            Cookie decode = cookie.decode(encodedCookie);
            String valueTemp;
            String nameTemp;
            // Entries that do not decode to a cookie are skipped.
            if (decode != null) {
                nameTemp = decode.name();
                valueTemp = decode.value();
                String domain1 = decode.domain();
                // replace removes every '*', for example "*.d" becomes ".d", so the CookieManager
                // receives a plain domain.
                if(domain1.startsWith("*")){
                    domain1 = domain1.replace("*","");
                }
                //注意每个Cookie后面需要加分号
                String strCookie =
                        ((nameTemp + "=") + valueTemp + ";") +
                                (("domain=" + domain1 + ";") +
                                        ("path=" + decode.path() + ";") +
                                        attributes(decode));
                if (!TextUtils.isEmpty(domain1)) {
                    cookieManager.setCookie(domain1, strCookie);
                }
            }
        }
        CookieSyncManager.getInstance().sync();
    }
    public void synNewCookiesForLogin(Context context, WebView webView) {
        try {
            synNweCookies(context);
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    /** max-age (persistent cookies only), secure and httponly, as the cookie has them. */
    private static String attributes(Cookie cookie) {
        // Example: a persistent cookie expiring 90,500 ms from now gives "max-age=90;" because
        // integer division truncates. A non-persistent one gets no max-age.
        return (cookie.persistent() ? ("max-age=" + ((cookie.expiresAt() - System.currentTimeMillis()) / 1000) + ";") : "")
                + (cookie.secure() ? "secure;" : "")
                + (cookie.httpOnly() ? "httponly" : "");
    }

}
