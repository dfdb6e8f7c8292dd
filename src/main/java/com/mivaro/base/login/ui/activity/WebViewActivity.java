/*
 * Hosts a web page in a WebView and turns a finished web login into a native one. initParms reads
 * the flags, and initView configures the WebView, syncs login cookies into it and builds the sync
 * URL. doBusiness loads the page and creates an AutoLoginPresenter. shouldOverrideUrlLoading
 * blocks or allows each navigation, and when the page reaches the sync URL or the callback URL,
 * the TGC and authId cookies are copied from the WebView into HttpHelper and an auto login runs.
 * Its success saves all cookies and returns the mobile number as the activity result, while any
 * failure closes the screen.
 */
package com.mivaro.base.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.manage.Domain;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.observer.IAccountPasswordLoginObserver;
import com.mivaro.base.login.presenter.AutoLoginPresenter;
import com.mivaro.base.login.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";
    private TextView mTitleView;
    private TextView mBtnRight;
    private ImageView mBackView;
    private ImageView mCloseView;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private Context mActivity;
    /**
     * These three flags are set only in initParms. isFromFlag comes from the loginFlag key and
     * changes both the user agent and how login URLs are routed.
     */
    private boolean isHideCloseBtn = false;
    private boolean isForgetPsw = false;
    private boolean isFromFlag = false;
    private String url = "";
    private String mTitleFromNormal;
    /**
     * Holds the exact URL of the high-risk sync page with the callback URL as its target. It is
     * built in initView and compared with equals in shouldOverrideUrlLoading.
     */
    private String mAnqunaUrlAndTargetUrl = "";
    AutoLoginPresenter autoLoginPresenter;


    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before initView created the WebView.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        /**
         * 设置webview头部title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String currentUrl = view.getUrl();
            // Titles that WebViewUtil classifies as errors are neither shown nor remembered, so
            // mTitleFromNormal keeps the last good title.
            if(WebViewUtil.getInstance().isErrorTitle(title, currentUrl)){
                LogX.d(TAG, "onReceivedTitle-title:异常"+title);
            } else {
                mTitleFromNormal = TextUtils.isEmpty(title) ? "" : title;
                setTitleText(mTitleFromNormal);
                LogX.d(TAG, "onReceivedTitle-title:"+mTitleFromNormal);
            }


        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides, and any lower value shows it again, so a new navigation after
            // a finished one makes the bar visible again.
            if(newProgress==100){
                mProgressBar.setVisibility(View.GONE);
            } else {
                if(mProgressBar.getVisibility()==View.GONE){
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };
    /**
     * Acts as a one-shot gate: setTitleText applies only the first title it receives and ignores
     * the rest, since the flag is never reset.
     */
    boolean titleFromJSBridge=true;
    private void setTitleText(String titleText){
        if(mTitleView!=null && titleFromJSBridge){
            mTitleView.setText(titleText);
            titleFromJSBridge=false;
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load, so the page is not shown after a failed certificate
            // check.
            handler.cancel();
        }

        /**
         * 设置webview头部title
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            // After a 1500 ms delay, reads the WebView's title. A title equal to the last one
            // accepted by onReceivedTitle is applied without the error check, and any other is
            // applied only if WebViewUtil does not flag it; both still pass through the one-shot
            // gate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mWebView!=null){
                        String webViewTitle = mWebView.getTitle();
                        webViewTitle = TextUtils.isEmpty(webViewTitle)? "" : webViewTitle;

                        if(webViewTitle.equals(mTitleFromNormal)){
                            setTitleText(webViewTitle);
                            LogX.d(TAG, "onPageFinished-title=onReceivedTitle-title");
                        } else {
                            String currentUrl = mWebView.getUrl();
                            if(WebViewUtil.getInstance().isErrorTitle(webViewTitle, currentUrl)) {
                                LogX.d(TAG, "onPageFinished-title:异常" + webViewTitle);
                            } else {
                                setTitleText(webViewTitle);
                                LogX.d(TAG, "onPageFinished-title:" + webViewTitle);
                            }
                        }
                    }
                }
            }, 1500);


            LogX.d(TAG, "url---------onPageFinished:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(TAG, "---------shouldOverrideUrlLoading url:" + url);
            // Returning true stops the WebView from loading a URL, and false lets it load.
            // jsbridge navigation URLs are swallowed.
            if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                return true;
            }

            // This login-URL check runs first, so a matching URL is never tested against the sync
            // or callback URLs below. Without loginFlag it is always blocked, and in the
            // forgotten-password flow the screen also closes. With loginFlag, both the
            // gateway=true case and the fall-through reach return false, so the page loads.
            if (!TextUtils.isEmpty(url) && url.contains(LoginConfigManage.getInstance().getLoginUrl())) {
                if (!isFromFlag) {
                    if (isForgetPsw) {
                        finish();
                    }
                    return true;
                } else {
                    if (url.contains("gateway=true")) {
                        return false;
                    }
                }
            } else if (!TextUtils.isEmpty(url) && url.equals(mAnqunaUrlAndTargetUrl)) {
                // This exact sync URL, and the callback URL matched ignoring case in the next
                // branch, start the cookie hand-off and block the navigation.
                LogX.e(TAG, "gao wei yonghu lanjie url===" + url);
                getWebViewLoginCookieToNativeCookie();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(Domain.callBackUrl)) {
                LogX.e(TAG, "bao hu  yonghu lanjie url===" + url);
                getWebViewLoginCookieToNativeCookie();
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                /**
                 * 第三方应用拉起跳转链接
                 */
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("https://account.example/cancelaccount")) {
                /**
                 * 拦截账号注销链接
                 */
                return true;
            }
            return false;
        }
    };

    @Override
    public void doBusiness(Context mContext) {
        // Loads the url extra of the launching Intent, not the url field read by initParms. A
        // missing or empty extra leaves the WebView blank.
        if (null != mWebView) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
                mWebView.loadUrl(getIntent().getStringExtra("url"));
            }
        }
        // autoLoginPresenter stays null until here, and getWebViewLoginCookieToNativeCookie calls
        // it without a check.
        autoLoginPresenter = new AutoLoginPresenter();
        autoLoginPresenter.setiAccountPasswordLoginObserver(accountPasswordLoginObserver);
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.sn_login_back_iv || id == R.id.sn_login_right_tv) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Back walks the WebView history first and finishes the activity only when there is no earlier
     * page.
     */
    private void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void initParms(Bundle parms) {
        if (null != parms) {
            url = parms.getString("url");
            isHideCloseBtn = parms.getBoolean("isHideCloseBtn", false);
            isForgetPsw = parms.getBoolean("isForgetPsw", false);
            isFromFlag = parms.getBoolean("loginFlag", false);
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.sn_login_activity_webview;
    }

    @Override
    public void initView(final View view) {
        mActivity = this;
        mTitleView = findViewById(R.id.sn_login_title_tv);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }

        mBackView = (ImageView) findViewById(R.id.sn_login_back_iv);
        mCloseView = (ImageView) findViewById(R.id.sn_login_close_iv);
        mBtnRight = (TextView) findViewById(R.id.sn_login_right_tv);
        mBtnRight.setText("关闭");
        // isHideCloseBtn is read here, so it takes effect only if initParms has already run. The
        // close text stays in the layout but becomes invisible and not clickable.
        if (isHideCloseBtn) {
            mBtnRight.setVisibility(View.INVISIBLE);
            mBtnRight.setClickable(false);
        }
        mWebView = WebViewUtil.getInstance().initWebView(findViewById(R.id.sn_login_webview));
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        WebSettings settings = WebViewUtil.getInstance().initWebSettings((Activity) mActivity, mWebView);
        // With loginFlag, extra app markers are appended to whatever user agent WebViewUtil
        // configured.
        if (isFromFlag) {
            String userAgentString = settings.getUserAgentString();
            settings.setUserAgentString(userAgentString + ";SNEBUY-APP;SNCLIENT;");
        }

        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        // Native login cookies are synced into the WebView before any page is loaded in
        // doBusiness.
        WebViewUtil.getInstance().synNewCookiesForLogin(this, mWebView);
        mAnqunaUrlAndTargetUrl = Domain.getSafeDomainUrl() + "asc/wap/highrisk/syncStatus_0.do?nextTargetUrl=" + Domain.callBackUrl;
    }

    @Override
    public void setListener() {
        mBackView.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    @Override
    public Context initContext() {
        return this;
    }

    IAccountPasswordLoginObserver accountPasswordLoginObserver = new IAccountPasswordLoginObserver() {
        @Override
        public void accountPasswordLoginSuccess(String mobile) {
            // On success the native cookie jar is saved and the mobile number is returned under
            // code_login_result_date, the key LoginByEBuyAppActivity copies for request code 1005.
            hideProgressDialog();
            HttpHelper.obtain().saveAllCookie();
            Intent intent = new Intent();
            intent.putExtra("code_login_result_date", mobile);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }

        // Both failure paths also finish the activity after the toast, so the user leaves the web
        // page.
        @Override
        public void noNetWork() {
            hideProgressDialog();
            ToastUtil.showMsg(WebViewActivity.this, "暂无网络，请稍后重试");
            finish();
        }

        @Override
        public void onFailure(String error) {
            hideProgressDialog();
            ToastUtil.showMsg(WebViewActivity.this, error);
            finish();
        }
    };

    /**
     * Copies the web login into the native HTTP layer. The cookie string for the login URL must
     * contain both TGC and authId as substrings, otherwise the activity just finishes.
     */
    public void getWebViewLoginCookieToNativeCookie(){
        String cookies = CookieManager.getInstance().getCookie(LoginConfigManage.getInstance().getLoginUrl());
        LogX.e(TAG, "login cookie loaded===" + (cookies != null));

        if (cookies != null && cookies.contains("TGC") && cookies.contains("authId")) {
            String[] splits = cookies.split(";");
            Map<String, String> loginmap = new HashMap<>();
            if (splits.length > 0) {
                for (int k = 0; k < splits.length; k++) {
                    // Each pair is split at the first '=' only, so values keep any inner '='
                    // signs. For "TGC=ab=c; authId=12" the map gets TGC to ab=c and authId to 12.
                    // A pair without '=' maps to an empty string, and a repeated name keeps its
                    // last value.
                    String cooike[] = splits[k].split("=", 2);
                    loginmap.put(cooike[0].trim(), cooike.length > 1 ? cooike[1].trim() : "");
                }
            }
            // Both cookies are added to HttpHelper before the auto login starts, and the login's
            // observer then hides the dialog shown below.
            HttpHelper.obtain().addCookie(1, "TGC", loginmap.get("TGC"));
            HttpHelper.obtain().addCookie(1, "authId", loginmap.get("authId"));

            showProgressDialog();
            autoLoginPresenter.accountPasswordLogin(this);
        } else {
            finish();
        }
    }
}
