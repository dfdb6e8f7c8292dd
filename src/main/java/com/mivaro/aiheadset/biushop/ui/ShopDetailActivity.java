/*
 * Shows a shop web page in a WebView, loading the url from the launching intent's "url" extra and
 * handling some navigations natively. onCreate builds the views, sets up the WebView through
 * WebViewUtil, adds a user-agent suffix and passes the url to postData. postData hands it to
 * mWebViewHandler, which loads it on the main thread. The WebViewClient routes special urls: a
 * payment scheme to an external app, jsbridge navigation urls to controlDetailStatus, and passport
 * login and logout urls to the auth manager. Two receivers registered in onCreate and unregistered
 * in onDestroy sync or clear login cookies when login state changes.
 */
package com.mivaro.aiheadset.biushop.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.util.UIHelper;
import com.mivaro.mobile.login.webview.WebViewUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShopDetailActivity extends ShopBaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = ShopDetailActivity.class.getSimpleName();
    /**
     * What codes that mWebViewHandler switches on; they only need to differ from each other.
     */
    private static final int SUCCEED = 0x222;
    private static final int HIDEKEYBOARD = 0x333;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Holds this activity itself, set in onCreate; it is cast back to Activity for the WebViewUtil
     * calls.
     */
    private Context mActivity;
    private ImageView mShareView;
    private TextView mTitleView;
    private View root_view;
    /**
     * Last title accepted by onReceivedTitle; the delayed check in onPageFinished compares the
     * page title against it.
     */
    private String mTitleFromNormal;
    /**
     * These four fields are filled only by controlDetailStatus; a field keeps its earlier value
     * when a later jsbridge url lacks its key.
     */
    private String webPageUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImgUrl;

    /**
     * After a login broadcast this copies the login cookies into the WebView and shows a loading
     * dialog, which the delayed hideProgressDialog in onProgressChanged dismisses once a page
     * reaches 100.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS".equals(action)) {
                WebViewUtil.getInstance().synCookiesForLogin(mActivity, mWebView);
                displayProgressDialog("正在加载");
            }
        }
    };

    /**
     * On a logout broadcast this removes the login cookies from the WebView.
     */
    private BroadcastReceiver logoutSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.mivaro.ailabs.soundbox.logout".equals(action)) {
                WebViewUtil.getInstance().clearCookiesForLogin(mActivity, mWebView);
            }
        }
    };

    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, the main
     * thread, so loads requested from postData's worker thread and keyboard hiding from
     * shouldInterceptRequest both run on the UI thread.
     */
    private Handler mWebViewHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SUCCEED:
                    Object result = message.obj;
                    // A missing or non-String obj is ignored, so a launch without a "url" extra
                    // loads nothing.
                    if (mWebView != null && (result != null) && (result instanceof String)) {
                        String url = (String) result;
                        SNInstrumentation.loadUrl(mWebView, url);
                    }
                    break;
                case HIDEKEYBOARD:
                    CommonUtils.hideKeyboard(mWebView);
                    break;
                default:
                    break;

            }
        }
    };

    // Reads share settings from the query parameters of a jsbridge navigation url
    private void controlDetailStatus(String url) throws Exception {
        String trimUrl = url.substring(url.indexOf("?") + 1);
        if (!TextUtils.isEmpty(trimUrl)) {
            String[] urlParamArray = trimUrl.split("&");
            if (urlParamArray != null && urlParamArray.length > 0) {
                for (int i = 0, j = urlParamArray.length; i < j; i++) {
                    String keyValue = urlParamArray[i];
                    if (!TextUtils.isEmpty(keyValue)) {
                        String[] keyValueArray = keyValue.split("=");
                        // Only pairs with exactly two parts are used: "k=" splits to ["k"] and
                        // "k=a=b" to three parts, so both are skipped and a value needs "="
                        // encoded as %3D.
                        if (keyValueArray != null && keyValueArray.length == 2) {
                            String key = keyValueArray[0];
                            String value = keyValueArray[1];
                            if (!TextUtils.isEmpty(key) && "isShowShare".equals(key)) {
                                if ("true".equals(value)) {
                                    if (UIHelper.isNetworkConnected(mActivity)) {
                                        mShareView.setVisibility(View.INVISIBLE);
                                    } else {
                                        //网络关闭
                                        mShareView.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    mShareView.setVisibility(View.INVISIBLE);
                                }
                                LogX.e(LOG_TAG, "isShowShare::" + value);
                            }

                            if (!TextUtils.isEmpty(key) && "webPageUrl".equals(key)) {
                                // URLDecoder turns %XX escapes and "+" into characters, so "a%20b"
                                // and "a+b" both become "a b"; a malformed escape throws, ends the
                                // loop and leaves later pairs unread.
                                webPageUrl = URLDecoder.decode(value, "UTF-8");
                                LogX.e(LOG_TAG, "webPageUrl::" + webPageUrl);
                            }

                            if (!TextUtils.isEmpty(key) && "shareTitle".equals(key)) {
                                shareTitle = URLDecoder.decode(value, "UTF-8");
                                LogX.e(LOG_TAG, "shareTitle::" + shareTitle);
                            }

                            if (!TextUtils.isEmpty(key) && "shareContent".equals(key)) {
                                shareContent = URLDecoder.decode(value, "UTF-8");
                                LogX.e(LOG_TAG, "shareContent::" + shareContent);
                            }

                            if (!TextUtils.isEmpty(key) && "shareImgUrl".equals(key)) {
                                shareImgUrl = URLDecoder.decode(value, "UTF-8");
                                LogX.e(LOG_TAG, "shareImgUrl::" + shareImgUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drives the title bar text and the top progress bar from page events.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            // WebViewUtil judges the title together with the url; a rejected title leaves the
            // previous text and mTitleFromNormal unchanged.
            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                //标题异常,不修改
                LogX.e(LOG_TAG, "onReceivedTitle-title:异常" + title);
            } else {
                //标题正常
                mTitleFromNormal = TextUtils.isEmpty(title) ? "" : title;
                mTitleView.setText(mTitleFromNormal);
                LogX.e(LOG_TAG, "onReceivedTitle-title:" + mTitleFromNormal);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and the loading dialog is dismissed 3000 ms later; below
            // 100 the bar is shown again if it was hidden and then updated.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                }, 3000);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };
    /**
     * Stays true during the 1500 ms between a login url and the start of the login screen, so
     * repeated login urls in that window are swallowed instead of queuing more login screens.
     */
    private boolean isPrepareToLogin = false;
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load instead of continuing it.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogX.d(LOG_TAG, "onLoadResource");
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // WebViewUtil sets up its network retry handling again after every finished page.
            WebViewUtil.getInstance().initNetRetry((Activity) mActivity, view);
            //下面代码是防止标题异常的标题被重新赋值，导致异常页面的标题显示正常页面的标题
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        String title = mWebView.getTitle();
                        title = TextUtils.isEmpty(title) ? "" : title;
                        // After 1500 ms the title is read again: if it still equals the title
                        // accepted in onReceivedTitle, for example "Shop", it is set again;
                        // otherwise it is shown only if isErrorTitle rejects it neither by title
                        // nor url.
                        if (title.equals(mTitleFromNormal)) {
                            //标题合法,二次赋值
                            mTitleView.setText(title);
                            LogX.e(LOG_TAG, "onPageFinished-title=onReceivedTitle-title");
                        } else {
                            //标题不同,判断是否异常
                            String url = mWebView.getUrl();
                            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                                //标题异常,不修改
                                LogX.e(LOG_TAG, "onPageFinished-title:异常" + title);
                            } else {
                                //标题正常
                                mTitleView.setText(title);
                                LogX.e(LOG_TAG, "onPageFinished-title:" + title);
                            }
                        }
                    }
                }
            }, 1500);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(LOG_TAG, "---------shouldOverrideUrlLoading url:" + url);
            // The payment scheme is started in an external app when the package is installed;
            // otherwise a toast is shown and the WebView steps back. Both branches return true, so
            // the WebView never tries to load the scheme itself.
            if (!TextUtils.isEmpty(url) && url.startsWith("weixin://")) {
                if (ApkUtils.isAppInstalled(ShopDetailActivity.this, "com.tencent.mm")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    Toast.makeText(ShopDetailActivity.this, R.string.app_payment_no_weixin, Toast.LENGTH_SHORT).show();
                    mWebView.goBack();
                    return true;
                }

            } else if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                // Parse errors are only printed, and the url is still reported as handled, so
                // jsbridge urls are never loaded.
                try {
                    controlDetailStatus(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().httpToPassportfix + "login")) {
                // When already logged in, only a toast is shown and the login page is not loaded.
                if (SuningAuthManager.getInstance().isLogin()) {
                    //已登录
                    Toast.makeText(mActivity, "正在同步登录信息，请稍后再试", Toast.LENGTH_SHORT).show();

                } else {
                    if (isPrepareToLogin) {
                        LogUtils.debug("isPrepareToLogin is true, ignore click");
                        return true;
                    }
                    isPrepareToLogin = true;
                    LogUtils.debug("set isPrepareToLogin true");
                    //未登录
                    //跳转登录
                    showToast();
                    // Shows the need-login toast first, then after 1500 ms hides it and opens the
                    // login screen through an implicit action before clearing the guard flag.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideToast();
                            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN");
                            startActivity(intent);
                            isPrepareToLogin = false;
                            LogUtils.debug("set isPrepareToLogin false");
                        }
                    }, 1500);
                }
                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().httpToPassportfix + "logout")) {
                SuningAuthManager.getInstance().logout();
                String targetUrl = System.getProperty("cloud.url", "https://m.shop.example") + "/";
                if ("pre".equals(ApkUtils.getEnvService())) {
                    //预生产
                    targetUrl = "http://pre.shop.example/";
                }
                String serviceUrl = getServiceUrl(url);
                // An empty service url gives a null scheme, and null never equals "http" or
                // "https", so the default target stays.
                String serviceScheme = TextUtils.isEmpty(serviceUrl) ? null : Uri.parse(serviceUrl).getScheme();
                if ("http".equalsIgnoreCase(serviceScheme) || "https".equalsIgnoreCase(serviceScheme)) {
                    targetUrl = serviceUrl;
                }
                LogX.d(LOG_TAG, "jump to url:" + targetUrl);
                SNInstrumentation.loadUrl(mWebView, targetUrl);
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                // Urls in this scheme are reported as handled and nothing loads.
                return true;
            }
            // Returning false lets the WebView load every other url itself.
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                // WebView calls this off the main thread, so hiding the keyboard is sent to
                // mWebViewHandler instead of being done here.
                if (url.contains("newsh/api/qz/comment")) {
                    mWebViewHandler.sendEmptyMessage(HIDEKEYBOARD);
                }
            }

            return super.shouldInterceptRequest(view, url);
        }
    };

    /**
     * Steps back through WebView history first and closes the activity only when there is no
     * earlier page; the back key uses the same path.
     */
    public void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * The worker thread only queues a SUCCEED message carrying the url; the load itself happens on
     * mWebViewHandler's main thread, and a null url is dropped there.
     */
    private void postData(final String url) {
        Thread thread = null;
        try {
            thread = new Thread() {
                @Override
                public void run() {
                    Message message = mWebViewHandler.obtainMessage();
                    message.what = SUCCEED;
                    message.obj = url;
                    mWebViewHandler.sendMessage(message);
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the soft keyboard, whichever view was tapped.
        mWebViewHandler.sendEmptyMessage(HIDEKEYBOARD);
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            case R.id.share:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                break;
            case R.id.title_parent:
                // 标题栏双击回到顶部
                if (CommonUtils.isFastDoubleClick()) {
                    // Scrolling to the top happens only when isFastDoubleClick reports a quick
                    // repeat tap on the title bar.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) {
                                mWebView.scrollTo(0, 0);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_commuityshop_detail);
        // From API 23 the root view is padded by the status bar height so content sits below the
        // transparent status bar set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root_view = findViewById(R.id.root_view);
            int statusBarHeight = WindowUtils.getStatusBarHeight(this);
            root_view.setPadding(0, statusBarHeight, 0, 0);
        }
        mActivity = ShopDetailActivity.this;
        Intent intent = getIntent();
        String url = null;
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        RelativeLayout titleParent = (RelativeLayout) findViewById(R.id.title_parent);
        titleParent.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        mShareView = (ImageView) findViewById(R.id.share);
        mShareView.setOnClickListener(this);
        mShareView.setVisibility(View.INVISIBLE);
        mTitleView = (TextView) findViewById(R.id.title);
        WebView webView = (WebView) findViewById(R.id.communityshop_detail);
        // initWebView returns the WebView used from here on; the clients and settings must be
        // applied to this returned instance.
        mWebView = WebViewUtil.getInstance().initWebView(webView);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        WebSettings settings = WebViewUtil.getInstance().initWebSettings((Activity) mActivity, mWebView);
        String orginUserAgent = settings.getUserAgentString();
        // Appends ";SmartIOT" to the default agent, giving "<default agent>;SmartIOT" for pages to
        // detect.
        String userAgent = orginUserAgent + ";" + "SmartIOT";
        settings.setUserAgentString(userAgent);
        WebViewUtil.getInstance().initCookies(mActivity);
        // The first load is requested only after cookies are initialized, so the page's first
        // request can carry them.
        postData(url);
        // Both receivers are registered on this activity and must be unregistered in onDestroy;
        // unregistering one that was never registered would throw.
        mActivity.registerReceiver(loginSuccessReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS"));
        mActivity.registerReceiver(logoutSuccessReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its parent and emptied before destroy so no view still
            // holds it.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        mActivity.unregisterReceiver(loginSuccessReceiver);
        mActivity.unregisterReceiver(logoutSuccessReceiver);
        super.onDestroy();
    }

    /**
     * Shown before the delayed jump to the login screen; hideToast removes it when that jump runs.
     */
    public void showToast() {
        ToastUtil.showToast(this, getString(R.string.need_login));
    }

    public void hideToast() {
        ToastUtil.hideToast();
    }

    /**
     * Uses the same query splitting as controlDetailStatus and returns the decoded value of the
     * first "service" pair, or "" when there is no such pair or its value fails to decode, since
     * those exceptions are swallowed and serviceUrl stays "".
     */
    private String getServiceUrl(String url) {
        String serviceUrl = "";
        String trimUrl = url.substring(url.indexOf("?") + 1);
        if (!TextUtils.isEmpty(trimUrl)) {
            String[] urlParamArray = trimUrl.split("&");
            if (urlParamArray != null && urlParamArray.length > 0) {
                for (int i = 0, j = urlParamArray.length; i < j; i++) {
                    String keyValue = urlParamArray[i];
                    if (!TextUtils.isEmpty(keyValue)) {
                        String[] keyValueArray = keyValue.split("=");
                        if (keyValueArray != null && keyValueArray.length == 2) {
                            String key = keyValueArray[0];
                            String value = keyValueArray[1];
                            if (!TextUtils.isEmpty(key) && "service".equals(key)) {
                                try {
                                    serviceUrl = URLDecoder.decode(value, "UTF-8");
                                    LogX.d(LOG_TAG, "service:" + serviceUrl);
                                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                }
                                // Returns at the first "service" key, so any later duplicate is
                                // ignored.
                                return serviceUrl;
                            }
                        }
                    }
                }
            }
        }
        return serviceUrl;
    }

}
