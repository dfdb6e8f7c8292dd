/*
 * Hosts a WebView for login-related pages. onCreate reads the "url", "isForgetPsw" and "loginFlag"
 * extras, configures the view, syncs login cookies, then posts the URL through a main-thread
 * handler so that the load starts only after onCreate returns. shouldOverrideUrlLoading intercepts
 * three kinds of URL: login action links, which are redirected to native screens or let through,
 * and the security sync URL and callback URL, which start a background cookie-to-login sync. That
 * sync reports back through mHander, which either completes login with the parsed result or shows
 * a toast, and finishes in both cases. The page title comes from the chrome client and is checked
 * again 1.5 seconds after each page finishes.
 */
package com.mivaro.ailabs.soundbox.loginmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.auth.LogoutHelper;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewUtil;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.ailabs.soundbox.loginmodule.bean.LoginSuccessResult;
import com.mivaro.ailabs.soundbox.loginmodule.task.GetUserBeanTask;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;
import com.mivaro.statistics.tools.SNInstrumentation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = "WebViewActivity";

    /**
     * Message code that mWebViewHandler treats as "load the URL in obj".
     */
    private static final int SUCCEED = 546;

    private boolean isWebLogin = false;

    private boolean isHideCloseBtn = false;//是否不显示“完成”按钮

    private boolean isForgetPsw = false;//是否是来自于忘记密码

    private boolean isFromFlag = false;

    private Context mActivity;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleView;
    private ImageView mBackView;
    private TextView mFinishView;

    //从normal跳转过来的title
    private String mTitleFromNormal;

    /**
     * 安全url
     */
    private String mAnqunaUrlAndTargetUrl = "";


    /**
     * Receives results of the background login sync, sent by SuningLoginHelper or by the catch
     * blocks in shouldOverrideUrlLoading. On success, obj's string form is parsed by Gson into
     * LoginSuccessResult and passed on. On failure, obj must be a String, which is shown as a
     * toast. Both paths hide the loading indicator and close the activity.
     */
    private Handler mHander = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GetUserBeanTask.SUCCESS_CODE:
                    hideLoading();
                    Object data = msg.obj;
                    LoginSuccessResult userInfo = new Gson().fromJson(data.toString(), LoginSuccessResult.class);
                    SuningLoginHelper.loginSuccessLogic(userInfo, WebViewActivity.this, "", 0);
                    finish();
                    break;
                case GetUserBeanTask.FAILED_CODE:
                    hideLoading();
                    String failMsg = (String) msg.obj;
                    ToastUtil.showToast(WebViewActivity.this, failMsg);
                    finish();
                    break;
            }
        }

    };

    /**
     * Performs the URL load on the main thread for postData. A null or non-String obj is ignored,
     * so an intent without a "url" extra leaves the page blank.
     */
    private Handler mWebViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCEED) {
                final Object target = msg.obj;
                if (mWebView != null && target != null && target instanceof String) {
                    SNInstrumentation.loadUrl(mWebView, (String) target);
                }
            }
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            // A title that WebViewUtil judges to be an error for this URL is only logged, which
            // keeps the previously shown title. Otherwise a null title becomes "" and is stored
            // and displayed.
            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                LogX.d(LOG_TAG, "onReceivedTitle-title:异常" + title);
            } else {
                mTitleFromNormal = (title == null || TextUtils.isEmpty(title)) ? "" : title;
                mTitleView.setText(mTitleFromNormal);
                LogX.d(LOG_TAG, "onReceivedTitle-title:" + mTitleFromNormal);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, progress 40 reveals the bar if it was hidden and sets it to 40, and 100
            // hides it until the next load reports less.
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
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Re-reads the title 1500 ms after the page finishes, so a title changed after load is
            // still picked up. If it equals the stored title it is simply set again; otherwise it
            // passes the same error check as onReceivedTitle before being shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        String title = mWebView.getTitle();
                        if (title == null || TextUtils.isEmpty(title)) {
                            title = "";
                        }
                        if (title.equals(mTitleFromNormal)) {
                            mTitleView.setText(title);
                            LogX.d(LOG_TAG, "onPageFinished-title=onReceivedTitle-title");
                        } else {
                            String url = mWebView.getUrl();
                            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                                LogX.d(LOG_TAG, "onPageFinished-title:异常" + title);
                            } else {
                                mTitleView.setText(title);
                                LogX.d(LOG_TAG, "onPageFinished-title:" + title);
                            }
                        }
                    }
                }
            }, 1500);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding, so such a page stays
            // unloaded.
            handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(LOG_TAG, "---------shouldOverrideUrlLoading url:" + url);
            // Returning true stops the WebView from loading the URL. A login action URL is one
            // that contains the configured login base plus "login". With loginFlag set, the URL
            // always falls through to return false and loads in the page. Without it, the
            // forgot-password flow just closes, and any other flow opens
            // LoginByVerificationCodeActivity; either way the URL is swallowed.
            if (!TextUtils.isEmpty(url) && url.contains(SoundBoxConfig.getInstance().mLoginUrl + "login")) { //判断如果url是登录的action链接
                if (isFromFlag) {
                    if (url.contains("gateway=true")) {
                        return false;
                    }
                } else {
                    if (isForgetPsw) {
                        finish();
                    } else {
                        ActivityUtil.gotoActivity(WebViewActivity.this, LoginByVerificationCodeActivity.class, true);
                    }
                    return true;
                }
            } else if (!TextUtils.isEmpty(url) && url.equals(mAnqunaUrlAndTargetUrl)) {
                // The sync runs on a new thread and reports through mHander. Any exception becomes
                // FAILED_CODE with a fixed message, so the loading indicator is still hidden and
                // the activity closes.
                showLoading();
                new Thread() {
                    public void run() {
                        try {
                            SuningLoginHelper.getWebViewLoginCookieToNativeCookie(url, mHander, WebViewActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHander.obtainMessage(GetUserBeanTask.FAILED_CODE, "同步登录失败").sendToTarget();
                        }
                    }
                }.start();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(SoundBoxConfig.getInstance().mCallBackUrl)) {
                showLoading();
                new Thread() {
                    public void run() {
                        try {
                            SuningLoginHelper.getWebViewLoginCookieToNativeCookie(url, mHander, WebViewActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHander.obtainMessage(GetUserBeanTask.FAILED_CODE, "同步登录失败").sendToTarget();
                        }
                    }
                }.start();
                return true;
            }

            return false;
        }
    };

    /**
     * Steps back through WebView history while there is any, and closes the activity once there is
     * none. Used by both the back key and the left title button.
     */
    private void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }


    public void onBackPressed() {
        goBack();
    }

    /**
     * 通过主线程Handler加载链接
     */
    private void postData(final String url) {
        try {
            new Thread() {
                public void run() {
                    Message message = mWebViewHandler.obtainMessage();
                    message.what = SUCCEED;
                    message.obj = url;
                    mWebViewHandler.sendMessage(message);
                }
            }.start();
        } catch (Exception e) {
            LogX.e(LOG_TAG, String.valueOf(e));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The left button steps back through page history; the right button closes the page at
        // once.
        if (id == R.id.btn_left) {
            goBack();
        } else if (id == R.id.btn_right) {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity_webview_common);
        mActivity = this;

        String url = null;
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra leaves url null, and postData then loads nothing; both flags default
            // to false.
            url = intent.getStringExtra("url");
            isForgetPsw = intent.getBooleanExtra("isForgetPsw", false);
            isFromFlag = intent.getBooleanExtra("loginFlag", false);
        }
        LogX.d(LOG_TAG, "------WebViewActivity url = " + url);

        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mTitleView = (TextView) findViewById(R.id.title);

        mBackView = (ImageView) findViewById(R.id.btn_left);
        mBackView.setOnClickListener(this);

        mFinishView = (TextView) findViewById(R.id.btn_right);
        mFinishView.setOnClickListener(this);
        if (isHideCloseBtn) {
            mFinishView.setVisibility(View.INVISIBLE);
        }

        mWebView = (WebView) findViewById(R.id.common_webview);
        mWebView = WebViewUtil.getInstance().initWebView(mWebView);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is enabled only for debuggable builds, and only on API 19
            // and above, where this call exists.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        //同步登录cookie
        WebViewUtil.getInstance().synNewCookiesForLogin(this, mWebView);
        // Cookies are synced before the URL load is posted, so the first request already carries
        // them.
        WebSettings settings = WebViewUtil.getInstance().initWebSettings(WebViewActivity.this, mWebView);
        if (isFromFlag) {//宿主跳转过来时在UA中追加客户端标识
            String agent = settings.getUserAgentString();
            // For example, a user agent "UA" becomes "UA;SNEBUY-APP;SNCLIENT;".
            agent = agent + ";SNEBUY-APP;SNCLIENT;";
            settings.setUserAgentString(agent);
        }

        postData(url);

        // Assigned after postData, yet ready before any navigation: the posted load cannot run
        // until onCreate has returned.
        mAnqunaUrlAndTargetUrl = SoundBoxConfig.getInstance().mAnQuanDomain
                + "asc/wap/highrisk/syncStatus_0.do?nextTargetUrl="
                + SoundBoxConfig.getInstance().mCallBackUrl;
        LogX.d("oncreate", "mAnqunaUrlAndTargetUrl==>>" + mAnqunaUrlAndTargetUrl);
    }


    @Override
    public void onDestroy() {
        // Releases the WebView before the base class tears down the activity.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 1. 全局事件总线用EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBaiduUserId(BaiduUserInfo userInfo) {
        // Runs on the main thread, per the annotation, whenever a BaiduUserInfo event arrives, and
        // hands off to LogoutHelper.toGoPage with 0.
        LogX.i(LOG_TAG, "onGetBaiduUserId");
        LogoutHelper.toGoPage(this, 0);
    }
}
