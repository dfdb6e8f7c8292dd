/*
 * Hosts a single in-app web page in a WebView and wires its navigation to the app's login flow.
 * onCreate reads the page URL and display flags from the launching Intent, sets up the view,
 * client callbacks and cookies, then queues the first load through a Handler. The WebViewClient
 * intercepts special schemes and login, security-sync and callback URLs, either leaving the page
 * or handing control to the native login screen. Two broadcast receivers keep the WebView's login
 * cookies in step with app-wide login and logout while the activity lives. The title bar shows the
 * page title only when WebViewUtil does not judge it to be an error title.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.utils.HttpUtil;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.utils.CommonUtils;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.webview.WebViewUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

public class WebViewCommonActivity extends ShopBaseActivity implements View.OnClickListener{
    private View root_view;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private ImageView mBackView;
    private TextView mFinishView;
    private TextView mTitleView;
    private Context mActivity;
    /**
     * Set only from the launching Intent in onCreate; isFromFlag comes from the "loginFlag" extra
     * and changes both the user agent and how login URLs are handled.
     */
    private boolean isWebLogin = false;
    private boolean isHideCloseBtn = false;
    private boolean isForgetPsw = false;
    private boolean isFromFlag = false;
    /**
     * Security-sync URL built in onCreate; a navigation to exactly this string is swallowed in
     * shouldOverrideUrlLoading.
     */
    private String mAnqunaUrlAndTargetUrl = "";
    private static final String LOG_TAG = WebViewCommonActivity.class.getSimpleName();

    /**
     * Registered in onCreate and unregistered in onDestroy, so cookies are re-synced into this
     * WebView whenever a login succeeds while the page is open.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS".equals(action)) {
                WebViewUtil.getInstance().synCookiesForLogin(mActivity,mWebView);
            }
        }
    };

    /**
     * On message 4384 it shows the String in msg.obj as a long toast and then closes the activity.
     */
    private Handler mHander = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4384:
                    String responseInfo = (String) msg.obj;

                    ToastUtil.showToast(WebViewCommonActivity.this,responseInfo,Toast.LENGTH_LONG);
                    finish();
                    break;
            }
        }
    };


    /**
     * Counterpart of loginSuccessReceiver: on the logout action it clears the login cookies for
     * this WebView.
     */
    private  BroadcastReceiver logoutSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.mivaro.ailabs.soundbox.logout".equals(action)) {
                WebViewUtil.getInstance().clearCookiesForLogin(mActivity,mWebView);
            }
        }
    };

    /**
     * Walks back through the WebView's history first and only closes the activity when there is no
     * earlier page, so the back key and the left title button behave the same.
     */
    private void goBack(){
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

    private static final int SUCCEED = 546;

    /**
     * Created during field initialisation on the main thread, so it binds to the main looper and
     * loadUrl always runs on the UI thread.
     */
    private Handler mWebViewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:

                    Object url = msg.obj;
                    // Ignores a null or non-String payload, so a missing "url" extra produces no
                    // load at all.
                    if (mWebView != null && url != null && url instanceof String) {
                        SNInstrumentation.loadUrl(mWebView, (String)url);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Hands the URL to mWebViewHandler from a worker thread; the message is handled only after
     * onCreate returns, so the load starts once setup, including mAnqunaUrlAndTargetUrl, is
     * complete.
     */
    private void postData(final String url) {
        try {

            new Thread() {
                @Override
                public void run() {
                    Message msg = mWebViewHandler.obtainMessage();
                    msg.what = SUCCEED;
                    msg.obj = url;
                    mWebViewHandler.sendMessage(msg);
                }
            }.start();

        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button steps back in history, while the right button closes the page at once
        // whatever the history holds.
        if(id == R.id.btn_left){
            goBack();
        }else if(id == R.id.btn_right){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_webview_common);

        // From API 23 the status bar is transparent and drawn over the content, so the root is
        // padded down by its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root_view = findViewById(R.id.root_view);
            root_view.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }

        mActivity = this;

        Intent i = getIntent();
        String url = null;
        if (i != null) {
            url = i.getStringExtra("url");
            // The raw extra may be null; HttpUtil.convertHttp rewrites it before it is logged and
            // loaded.
            url = HttpUtil.convertHttp(url); // URL处理
            isHideCloseBtn = i.getBooleanExtra("isHideCloseBtn", false);
            isForgetPsw = i.getBooleanExtra("isForgetPsw", false);
            isFromFlag = i.getBooleanExtra("loginFlag", false);
        }

        // Swipe-to-go-back is turned off for the forgot-password flow.
        if(isForgetPsw) {
            setSwipeBackEnable(false);
        }
        LogX.d(LOG_TAG, "------WebViewCommonActivity url = "+url);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mTitleView = (TextView) findViewById(R.id.title);
        mBackView = (ImageView) findViewById(R.id.btn_left);
        mBackView.setOnClickListener(this);
        mFinishView = (TextView) findViewById(R.id.btn_right);
        mFinishView.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the title bar layout unchanged when the close button is
        // hidden.
        if(isHideCloseBtn)
            mFinishView.setVisibility(View.INVISIBLE);


        // The clients must be set before the first load, which postData defers until after
        // onCreate returns.
        mWebView = WebViewUtil.getInstance().initWebView((WebView)findViewById(R.id.common_webview));
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        WebSettings webSetting = WebViewUtil.getInstance().initWebSettings((Activity) mActivity,mWebView);
        // 添加自定义UA设置
        // 添加标识
        webSetting.setUserAgentString(webSetting.getUserAgentString() + ";SmartIOT");
        // Every page gets the ";SmartIOT" marker added to the user agent; launches with loginFlag
        // also get the extra client tokens, for example "...;SmartIOT;SNEBUY-APP;SNCLIENT;".
        if(isFromFlag){
            webSetting.setUserAgentString(webSetting.getUserAgentString() + ";SNEBUY-APP;SNCLIENT;");
        }
        // Cookies are initialised before postData so that the first request can carry them.
        WebViewUtil.getInstance().initCookies(mActivity);
        postData(url);
        // Combines the environment's security domain with the callback URL as nextTargetUrl; the
        // result is compared by exact string equality in shouldOverrideUrlLoading.
        String str = EnvConfig.getInstance().anQuanDomainUrl + "asc/wap/highrisk/syncStatus_0.do?nextTargetUrl=" + EnvConfig.callBackUrl;
        String url1 = str;
        mAnqunaUrlAndTargetUrl = url1;
        LogX.d("oncreate","mAnqunaUrlAndTargetUrl==>>" + mAnqunaUrlAndTargetUrl);
        // Both receivers are registered on this activity's context and must be paired with the
        // unregister calls in onDestroy.
        mActivity.registerReceiver(loginSuccessReceiver,new IntentFilter("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS"));
        mActivity.registerReceiver(logoutSuccessReceiver,new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
    }

    /**
     * Last title that onReceivedTitle accepted as normal, or "" for an empty one; it stays null
     * until such a title arrives, and onPageFinished compares the page's current title against it.
     */
    private String mTitleFromNormal;
    /*
     *  WebViewClient主要帮助WebView处理各种通知、请求事件
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogX.d(LOG_TAG, "onLoadResource");
            // Every loaded resource is checked for a cityCode cookie, and a non-empty value is
            // copied into the application so other screens see it.
            String cityCode = WebViewUtil.getInstance().getCookieValue(url, "cityCode");
            if (!TextUtils.isEmpty(cityCode)) {
                HeadsetApplication.getInstance().setCityCode(cityCode);
            }
        }

        // Cancelling the handler stops the load on any certificate error instead of continuing
        // with it.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书异常时中止加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String loadHttpUrl) {
            WebViewUtil.getInstance().initNetRetry((Activity)mActivity, view);
            // Reads the title 1.5 s after the page finishes, when onReceivedTitle should already
            // have run. If "Shop" was received and the page still reports "Shop", it is shown
            // directly; a null title becomes "", and because "" never equals a still-null
            // mTitleFromNormal it goes through the error check instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mWebView) {
                        String newTitle = mWebView.getTitle();
                        if (TextUtils.isEmpty(newTitle)) {
                            newTitle = "";
                        }
                        if (newTitle.equals(mTitleFromNormal)) {
                            /*
                             * 1、此时newTitle等于mTitileFromNormal，表示onReceivedTitle没有检测到异常url，所以此时显示的url是正常的
                             * title。
                             * 2、而1.5s后执行到此处，发现title依旧等于mTitileFromNormal，有则说明onReceivedTitle监听的属性已经很久没执行到，
                             * 所以此时继续按老逻辑，用网页title
                             */
                            mTitleView.setText(newTitle);
                            LogX.d(LOG_TAG, "onPageFinished-title=onReceivedTitle-title");
                        } else {
                            /*
                             * 1、此时newTitle与mTitileFromNormal不相等，有三种可能
                             * ：(1)onReceivedTitle监听的属性没有检测到网络异常(2)onReceivedTitle监听的属性检测到网络异常，而1.5s后执行到此处，原title已经变化
                             * (3)onReceivedTitle监听属性检测到网络异常，而1.5s后执行到此处，发现title依旧等于mTitileFromNormal，有则说明onReceivedTitle监听的属性已经很久没执行到；
                             * 2、为防止前者情况发生，本页面直接指向target页面，不调用onReceivedTitle，所以需要二次判断title 与url的匹配
                             */
                            String url = mWebView.getUrl();
                            // A title that WebViewUtil flags as an error title for this URL is
                            // only logged, so the title bar keeps its previous text.
                            if (WebViewUtil.getInstance().isErrorTitle(newTitle, url)) {
                                LogX.d(LOG_TAG, "onPageFinished-title:异常" + newTitle);
                            } else {
                                mTitleView.setText(newTitle);
                                LogX.d(LOG_TAG, "onPageFinished-title:" + newTitle);
                            }
                        }
                    }
                }
            }, 1500);
            super.onPageFinished(view, loadHttpUrl);
        }

        // Returning true keeps the WebView from loading the URL itself; false lets it load
        // normally. The branches are tried in order, and the first match wins.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(LOG_TAG,"---------shouldOverrideUrlLoading url:" + url);
            if (!TextUtils.isEmpty(url) && url.startsWith("weixin://")) {
                // 判断是否安装微信
                boolean isInstalled = ApkUtils.isAppInstalled(WebViewCommonActivity.this, "com.tencent.mm");
                if (isInstalled) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    Toast.makeText(WebViewCommonActivity.this, R.string.app_payment_no_weixin, Toast.LENGTH_SHORT).show();
                    mWebView.goBack();
                    return true;
                }
            } else if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                return true;
            } else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().httpToPassportfix + "login")) {
                // With no loginFlag, a passport login URL is never loaded in this page: the
                // forgot-password flow just closes it, and otherwise the native login screen
                // opens.
                if (!isFromFlag) {
                    if (isForgetPsw) {
                        finish();
                    } else {
                        // Debounce: while a login hand-off is pending, repeated login URLs within
                        // the 1.5 s window are swallowed instead of starting the login screen
                        // again.
                        if(isPrepareToLogin){
                            LogUtils.debug("isPrepareToLogin is true, ignore click");
                            return true;
                        }
                        isPrepareToLogin = true;
                        LogUtils.debug("set isPrepareToLogin true");
                        showToast();
                        // The need-login toast stays up for 1.5 s before the login page opens, and
                        // the flag is cleared only after that hand-off.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideToast();
                                CommonUtils.toLoginPage(WebViewCommonActivity.this);
                                isPrepareToLogin = false;
                                LogUtils.debug("set isPrepareToLogin false");
                            }
                        },1500);
                    }
                    return true;
                } else {
                    // With loginFlag, login URLs are loaded in the WebView: this returns false,
                    // and one without "gateway=true" falls out of the chain to the same false.
                    if(url.contains("gateway=true"))
                        return false;
                }
            } else if (!TextUtils.isEmpty(url) && url.equals(mAnqunaUrlAndTargetUrl)) {
                // Returning true stops the WebView from loading the security-sync URL.
                new Thread(){
                    @Override
                    public void run() {
                    }
                }.start();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(EnvConfig.callBackUrl)) {
                // Reaching the callback URL, compared case-insensitively, ends the flow by closing
                // the activity.
                finish();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                return true;
            }

            return false;
        }
    };

    /*
     * WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题等
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // At 100 the bar is hidden; any lower value shows it again, so a later page load brings it
        // back.
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            // Only titles that WebViewUtil does not flag as errors are shown and stored, so
            // onPageFinished can tell afterwards whether the page's title is still the accepted
            // one.
            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                LogX.d(LOG_TAG, "onReceivedTitle-title:异常" + title);
            } else {
                mTitleFromNormal = TextUtils.isEmpty(title) ? "" : title;
                mTitleView.setText(mTitleFromNormal);
                LogX.d(LOG_TAG, "onReceivedTitle-title:" + mTitleFromNormal);
            }
        }
    };
    /**
     * Set true when a login hand-off is scheduled and reset in its delayed runnable; it guards
     * against duplicate hand-offs.
     */
    private boolean isPrepareToLogin ;

    @Override
    public void onDestroy() {
        // Detaching the WebView from its parent and removing its children before destroy()
        // releases it fully when the activity ends.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // These calls rely on the registrations made in onCreate; unregistering a receiver that
        // was never registered throws.
        mActivity.unregisterReceiver(loginSuccessReceiver);
        mActivity.unregisterReceiver(logoutSuccessReceiver);
        super.onDestroy();
    }

    /**
     * 显示需要登录的提示
     */
    public void showToast() {
        // Shown while the login hand-off is pending and dismissed by hideToast when the delayed
        // runnable fires.
        ToastUtil.showToast(this, getString(R.string.need_login));

    }

    /**
     * 隐藏
     */
    public void hideToast() {
        // Delegates to ToastUtil, which is expected to dismiss the toast that showToast displayed.
        ToastUtil.hideToast();
    }}
