/*
 * Sets up WebViews for a login page, reads a named cookie from the WebView cookie store, shows a
 * retry panel while offline, and copies cookies persisted for the HTTP client into the WebView's
 * CookieManager. A single shared instance is reached through getInstance. initCookies and
 * synCookiesForLogin both go through synCookies, and the login variant also reloads the page so it
 * sees the new cookies. synCookies reads HttpCookieUtil.instance.mSharedPrefsCookiePersistor, so
 * HttpCookieUtil.initCookieJar must run first; otherwise the resulting exception is caught and
 * logged by both public callers.
 */
package com.mivaro.base.login.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.utils.HttpCookieUtil;
import com.mivaro.base.login.utils.LogX;

import java.util.List;

import okhttp3.Cookie;

public class WebViewUtil {
    private static final String LOG_TAG = WebViewUtil.class.getSimpleName();


    private WebViewUtil() {
    }

    /**
     * The instance is built when LazyHolder is first initialized, which the JVM does once, even
     * with concurrent callers.
     */
    public static final WebViewUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 初始化WebView
     */
    public WebView initWebView(WebView webView) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            // Removes the object named searchBoxJavaBridge_ from the page's script scope, so page
            // JavaScript cannot call it; removeJavascriptInterface exists only from API 11.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");//防止漏洞
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        return webView;
    }

    /**
     * 初始化WebSettings
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebSettings initWebSettings(Activity activity, WebView mWebView) {
        // Mutates the WebView's own settings object and returns it, so the returned value and
        // mWebView.getSettings() are the same settings.
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//开启javascript
        settings.setDomStorageEnabled(true);//开启DOM
        // The app cache is switched off further down with setAppCacheEnabled(false); the size and
        // path are still set.
        settings.setAppCacheMaxSize(0);//设置Application Caches缓存目录的最大容量
        settings.setAppCachePath(activity.getApplicationContext()
                .getCacheDir().getAbsolutePath());//设置Application Caches缓存目录
        settings.setAllowFileAccess(true);//启用或禁止WebView访问文件数据 setAllowFileAccess
        settings.setAppCacheEnabled(false);//是否开启Application Caches缓存功能 setAppCacheEnabled
        settings.setSupportZoom(false);// 不支持伸缩
        settings.setBuiltInZoomControls(false);// 禁用内置缩放装置
        settings.setDisplayZoomControls(false);// 不显示缩放控制器
        settings.setUseWideViewPort(true);//使用宽视口
        settings.setLoadWithOverviewMode(true);
        // Reads the current user agent and appends ";SmartIOT", so calling this twice on one
        // WebView appends the suffix twice.
        settings.setUserAgentString(settings.getUserAgentString() + ";" + "SmartIOT");
        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices get NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int density = dm.densityDpi;
        // Only exact low (120), medium (160) and high (240) dpi get a zoom; any other density,
        // e.g. 320, keeps the WebView's default zoom.
        if (density == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        return settings;
    }

    /**
     * 校验标题是否和url相同
     * @return true 是错误标题 false 非错误标题
     */
    public boolean isErrorTitle(String description, String url) {
        return URLUtil.isHttpsUrl(description)
                || URLUtil.isHttpUrl(description)
                || ("http://" + description).equals(
                url)
                || ("https://" + description).equals(url);
    }

    /**
     * 获取webview中指定name的cookie
     */
    public String getCookieValue(String url, String name) {
        // getCookie gives "k1=v1; k2=v2". Each ";" part whose key, trimmed, equals name wins;
        // contains(name) is only a substring pre-check. Example: "a_token=1; token=2" with name
        // "token": "a_token" does not match, then "token" returns "2". Returns "" when the cookie
        // is absent, the cookie string is empty, or the matching value is empty.
        String cookieStr = CookieManager.getInstance().getCookie(url);
        String cookieValue = "";
        if (!TextUtils.isEmpty(cookieStr) && cookieStr.contains(name)) {
            LogX.d(LOG_TAG, "cookieStr found for name:" + name);
            String cookieKey;
            String[] cookieStrArray = cookieStr.split(";");
            if (cookieStrArray != null) {
                for (int i = 0; i < cookieStrArray.length; i++) {
                    cookieKey = "";
                    String str = cookieStrArray[i];
                    if (!TextUtils.isEmpty(str) && str.contains("=") && str.contains(name)) {
                        // The limit of 2 keeps any '=' inside the value, e.g. "k=a=b" gives value
                        // "a=b".
                        String[] keyValue = str.split("=", 2);
                        if (!TextUtils.isEmpty(keyValue[0])) {
                            cookieKey = keyValue[0].trim();
                        }
                        cookieValue = "";
                        if (keyValue.length > 1 && !TextUtils.isEmpty(keyValue[1])) {
                            cookieValue = keyValue[1].trim();
                        }
                        if (cookieKey.equals(name)) {
                            LogX.d(LOG_TAG, "cookieValue found for name:" + name);
                            return cookieValue;
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * 当前没有网络连接,设置默认显示
     */
    public void initNetRetry(final Activity activity,final WebView webView) {
        // Nothing is shown when the network is connected, and nothing happens if the layout has no
        // error_net view.
        if (activity == null) return;
        if (!isNetworkConnected(activity)) {
            final RelativeLayout moreView = (RelativeLayout)activity.findViewById(R.id.error_net);
            if (moreView == null)
                return;
            moreView.setVisibility(View.VISIBLE);
            // Assumes error_net contains a no_net_resend button; findViewById returns null without
            // one, and setOnClickListener then throws.
            final Button reSend = (Button)moreView.findViewById(R.id.no_net_resend);
            reSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While still offline the panel stays. Once online, the button is disabled
                    // and, 3000 ms later, the panel is hidden and the page reloaded; nothing here
                    // enables the button again.
                    if (!isNetworkConnected(activity)) {
                        moreView.setVisibility(View.VISIBLE);
                    }else {
                        reSend.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moreView.setVisibility(View.GONE);
                                webView.reload();
                            }
                        }, 3000L);
                    }
                }
            });

        }

    }


    /**
     * 判断网络是否已经连接
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false when there is no active network; a network that is still connecting counts
        // as connected.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 登录后cookies处理
     */
    public void synCookiesForLogin(Context context,WebView webView) {
        // If synCookies throws, the error is only logged and the reload is skipped.
        try {
            synCookies(context);
            webView.reload();
        } catch (Exception e) {
            LogX.e(LOG_TAG,String.valueOf(e));
        }
    }

    /**
     * 将持久化的cookie同步到WebView
     */
    private void synCookies(Context context) throws Exception {
        // Loads every cookie saved by the HTTP client's SharedPreferences persistor; a null list
        // leaves the WebView cookies unchanged.
        List<Cookie> cookieList = HttpCookieUtil.instance.mSharedPrefsCookiePersistor.loadAll();
        if(null == cookieList)
            return;
        // The legacy CookieSyncManager must be created before getInstance is called at the end,
        // where sync() flushes the cookies just set.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Drops WebView session cookies before writing, so session cookies that exist only in the
        // WebView are lost.
        cookieManager.removeSessionCookie();
        Cookie cookie;
        for(int i=0;i<cookieList.size();i++) {
            String cookieStr = "";
            cookie = cookieList.get(i);
            if(null == cookie) continue;
            String cookieKey = cookie.name();
            String cookieValue = cookie.value();
            String cookieDomain = cookie.domain();
            String cookiePath = cookie.path();

            // Builds "name=value;domain=d;path=p;" then max-age (persistent cookies only), secure and
            // httponly as the cookie has them. expiresAt is in epoch milliseconds.
            cookieStr += cookieKey+"="+cookieValue+";";
            cookieStr += "domain="+cookieDomain+";";
            cookieStr += "path="+cookiePath+";";
            // Max-age is whole seconds left: expiresAt equal to now plus 3,600,000 ms gives
            // max-age=3600; integer division truncates any fraction.
            if(cookie.persistent()) cookieStr += "max-age="+(cookie.expiresAt()-System.currentTimeMillis())/1000+";";
            if(cookie.secure()) cookieStr += "secure;";
            if(cookie.httpOnly()) cookieStr += "httponly";
            //domain为空时不同步
            if(!TextUtils.isEmpty(cookieDomain)) {
                // The cookie domain is passed as the url argument of setCookie.
                cookieManager.setCookie(cookieDomain, cookieStr);
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 初始化cookies
     */
    public void initCookies(Context context) {
        try {
            // Same copy as synCookiesForLogin but without a reload, for before a page is loaded.
            synCookies(context);
        }catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    /**
     * 单例同步初始化
     */
    private static class LazyHolder {
        private static final WebViewUtil INSTANCE = new WebViewUtil();
    }

}
