/*
 * Shows a web page, such as a password reset page, inside a WebView and turns certain navigations
 * into native actions. onCreate reads the target URL and flags from the launching intent, fixes
 * the URL's scheme with convertHttp, and sets up the WebView through WebViewUtil. It then loads
 * the URL through postData, which starts a worker thread that only posts the URL back to
 * mWebViewHandler on the main thread. Login and logout broadcasts registered in onCreate resync or
 * clear cookies and reload the page, and onDestroy unregisters both, so the two places must stay
 * paired. shouldOverrideUrlLoading catches the passport login URL, the callback URLs and custom
 * schemes, and closes the screen, opens login or opens the privacy page instead of loading them.
 */
package com.mivaro.mobile.login.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.base.SNBaseActivity;
import com.mivaro.mobile.login.commonlib.utils.LogX;

public class WebViewResetPwdActivity extends SNBaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = WebViewResetPwdActivity.class.getSimpleName();
    /**
     * Holds this activity as a Context; it is cast back to Activity when passed to WebViewUtil for
     * settings and network retry.
     */
    private Context mActivity;
    private ImageView mBackView;
    private TextView mFinishView;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleView;
    /**
     * Last title shown: the intent's "title" extra when present, otherwise the page's own title,
     * or empty when the page title is only its URL.
     */
    private String mTitleFromNormal;
    private boolean isWebLogin = false;
    private boolean isHideCloseBtn = false;
    /**
     * Used only when a passport login URL is reached and loginFlag is false: true shows a success
     * toast and closes, false opens the login activity.
     */
    private boolean isForgetPsw = false;
    /**
     * From the "loginFlag" extra; when true, passport login URLs are not consumed here and the
     * WebView loads them itself.
     */
    private boolean isFromFlag = false;
    /**
     * Built in onCreate from EnvConfig; a navigation is consumed only when it equals this string
     * exactly, so any change to query or scheme stops the match.
     */
    private String mAnqunaUrlAndTargetUrl = "";
    private static final int SUCCEED = 0x222;
    /**
     * On the login broadcast, syncs cookies and reloads so the page sees the new session.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == context || null == intent) {
                return;
            }
            String action = intent.getAction();
            if ("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS".equals(action)) {
                WebViewUtil.getInstance().synCookiesForLogin(mActivity, mWebView);
            }
        }
    };

    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4384) {
                String text = (String) msg.obj;
                ToastUtil.showToast(WebViewResetPwdActivity.this, text);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_resetpwd);
        mActivity = this;
        // Stays null when there is no intent; convertHttp returns null unchanged, and
        // mWebViewHandler then drops the message because it checks for null.
        String url = null;
        Intent intent = getIntent();
        if (null != intent) {
            url = convertHttp(intent.getStringExtra("url"));
            isHideCloseBtn = intent.getBooleanExtra("isHideCloseBtn", false);
            isForgetPsw = intent.getBooleanExtra("isForgetPsw", false);
            isFromFlag = intent.getBooleanExtra("loginFlag", false);
        }
        setSwipeBackEnable(false);
        LogX.d(LOG_TAG, "------WebViewCommonActivity url = " + url);

        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mTitleView = (TextView) findViewById(R.id.title);

        mWebView = (WebView) findViewById(R.id.common_webview);
        // initWebView tweaks and returns the same instance, so the reassignment keeps the same
        // view.
        mWebView = WebViewUtil.getInstance().initWebView(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Settings and cookies are prepared before postData so the first load already uses them.
        WebViewUtil.getInstance().initWebSettings((Activity) mActivity, mWebView);
        WebViewUtil.getInstance().initCookies(mActivity);

        postData(url);

        EnvConfig.getInstance();
        // Compared by exact equality in shouldOverrideUrlLoading.
        mAnqunaUrlAndTargetUrl = EnvConfig.anQuanDomainUrl + "asc/wap/highrisk/syncStatus_0.do?nextTargetUrl=" + EnvConfig.callBackUrl;
        LogX.d("oncreate", "mAnqunaUrlAndTargetUrl==>>" + mAnqunaUrlAndTargetUrl);

        // Both receivers are registered unconditionally here, which is what lets onDestroy
        // unregister them without a check.
        mActivity.registerReceiver(loginSuccessReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS"));
        mActivity.registerReceiver(logoutSuccessReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
        // An intent title takes priority; onReceivedTitle reads it again so later page titles do
        // not replace it.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    /**
     * 统一处理拼接域名的https协议头
     */
    public String convertHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String mHttpsInnerFlag = EnvConfig.getInstance().mHttpsInnerFlag;
        if (!url.startsWith("https://")) {
            if (url.startsWith("//")) {
                if ("1".equals(mHttpsInnerFlag)) {
                    url = "https:" + url;
                } else {
                    url = "http:" + url;
                }
            } else if ("1".equals(mHttpsInnerFlag) && url.startsWith("http://")) {
                url = url.replaceFirst("http://", "https://");
            }
        }
        return url;
    }

    @Override
    protected void backClick() {
        this.goBack();
    }

    /**
     * Steps back through the WebView's history first and closes the screen only when there is
     * nothing to go back to; the back arrow, the system back key and the monitor URL check all
     * come here.
     */
    private void goBack() {
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there, where WebView calls must be made;
     * msg.obj is the URL sent by postData, and a null or non-String value is ignored.
     */
    private Handler mWebViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    Object cookie = msg.obj;
                    if (mWebView != null && cookie != null && cookie instanceof String) {
                        mWebView.loadUrl((String) cookie);
                    }
                    break;
            }
        }
    };

    /**
     * The worker thread only posts a message, so the load happens on the main thread in a later
     * pass of its message loop, after onCreate has returned; the catch covers only thread
     * start-up.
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
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private BroadcastReceiver logoutSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == context || null == intent) {
                return;
            }
            String action = intent.getAction();
            if ("com.mivaro.ailabs.soundbox.logout".equals(action)) {
                WebViewUtil.getInstance().clearCookiesForLogin(mActivity, mWebView);
            }
        }
    };

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the receivers go away; a broadcast that arrives later
        // reaches no receiver.
        if (null != mWebView) {
            mWebView.destroy();
        }
        mActivity.unregisterReceiver(loginSuccessReceiver);
        mActivity.unregisterReceiver(logoutSuccessReceiver);
        super.onDestroy();
    }

    /**
     * 控制title
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                LogX.d(LOG_TAG, "onReceivedTitle-title:异常" + title);
                String title2 = getIntent().getStringExtra("title");
                mTitleFromNormal = TextUtils.isEmpty(title2) ? "" : title2;
                mTitleView.setText(mTitleFromNormal);
            } else {
                String title2 = getIntent().getStringExtra("title");
                if (TextUtils.isEmpty(title2)) {
                    mTitleFromNormal = title;
                } else {
                    mTitleFromNormal = title2;
                }
                mTitleView.setText(mTitleFromNormal);
                LogX.d(LOG_TAG, "onReceivedTitle-title:" + mTitleFromNormal);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again and updates it, so each new
            // load brings it back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The account deletion callback sends a logout broadcast limited to this package; this
            // activity's own logoutSuccessReceiver also gets it, clears cookies and reloads.
            if (url.equals("http://app-callback.example/deleteAccountSuccess")) {
                Intent intent = new Intent();
                intent.setAction("com.mivaro.ailabs.soundbox.logout");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                LogUtils.debug("onPageStarted delete account");
            } else if (checkMonitorUrl(url)) {
                goBack();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            mTitleView.requestFocus();

            WebViewUtil.getInstance().getCookieValue(url, "cityCode");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 本地文件无需网络重试
            if (!url.startsWith("file:///")) {
                // Shows the offline overlay only when there is no network; local file pages skip
                // it.
                WebViewUtil.getInstance().initNetRetry((Activity) mActivity, view);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(LOG_TAG, "---------shouldOverrideUrlLoading url:" + url);
            if (!TextUtils.isEmpty(url)) {
                // Bridge navigation URLs are swallowed and never loaded.
                if (url.contains("jsbridge://navigation?")) return true;
                if (url.contains(EnvConfig.getInstance().httpToPassportfix + "login")) {
                    if (!isFromFlag) {
                        if (isForgetPsw) {// 忘记密码的修改成功，提示成功并关闭页面
                            ToastUtil.showToast(mActivity, getString(R.string.forget_password_modify_success));
                            finish();
                        } else {
                            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        return true;
                    } else if (url.contains("gateway=true")) {
                        return false;
                    }
                } else if (url.equals(mAnqunaUrlAndTargetUrl)) {
                    new Thread() {
                        public void run() {
                        }
                    }.start();
                    return true;
                } else if (url.equalsIgnoreCase(EnvConfig.callBackUrl)) {
                    // The callback URL, compared without case, closes the screen instead of
                    // loading.
                    finish();
                    return true;
                } else if(!TextUtils.isEmpty(url) && url.startsWith("suning://")){
                    // This custom scheme is swallowed so the WebView never tries to load it.
                    return true;
                }  else if(!TextUtils.isEmpty(url) && url.startsWith("aiheadset:privacyPolicy")) {
                    LogUtils.verbose("url = "+url);
                    // Opens the configured web view activity with the privacy statement; the URL
                    // is consumed even when no class is configured.
                    if (AiSoundboxApplication.getInstance().getWebViewClass() != null) {
                        Intent intent = new Intent();
                        intent.setClassName(mActivity, AiSoundboxApplication.getInstance().getWebViewClass());
                        intent.putExtra("url", PrivacyUtils.getHeadsetPrivacyStatementUrl(mActivity));
                        intent.putExtra("title",getString(R.string.headset_privacy_poloicy_text));
                        startActivity(intent);
                    }
                    return true;
                }
            }
            return false;
        }
    };

    private boolean checkMonitorUrl(String url) {
        // Exact string match against three fixed URLs, so the trailing slash and scheme must match
        // too.
        return url.equals("https://m.mall.example/") || url.equals("https://www.mall.example/") || url.equals("http://b2cpre.mall.example/");
    }
}
