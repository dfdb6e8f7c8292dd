/*
 * Shows one web page in a WebView, with a title bar, a progress bar and a network-error panel.
 * onCreate reads the "url" and "title" extras and sets up the WebView through WebViewUtil. It then
 * hands the url to a background thread, which posts it back to the main-thread handler that loads
 * it. The two WebView client objects switch between the page and the error panel through the
 * shared isError flag, and they also set the title and drive the progress bar. The retry button
 * clears the flag, reloads, and shows the page again a second later if no error has arrived; Back
 * steps through the WebView history before closing.
 */
package com.mivaro.aiheadset.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.mobile.login.webview.WebViewUtil;

/**
 * @desc: 获取百科
 */
public class BaiKeWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, held as a Context and cast back to Activity for initWebSettings.
     */
    private Context mActivity;
    private TextView mTitleView;
    private ImageView mBackView;
    private Button mReload;
    /**
     * Either onReceivedError sets this on a page-level failure. While it is true, onPageFinished
     * and the delayed retry check leave the error panel in place. Only the retry button resets it.
     */
    private boolean isError = false;
    private WebView mWebView;
    private RelativeLayout mErrorNet;
    private String mTitleFromNormal;
    /**
     * Message code for a load request; handleMessage ignores any other what value.
     */
    private static final int SUCCEED = 546;
    private ProgressBar mProgressBar;
    private ImageView mFinishView;

    /**
     * Created during construction on the main thread, so handleMessage runs there too, which is
     * where WebView calls are made.
     */
    private Handler mWebViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    Object obj = msg.obj;
                    // A null url, such as a missing "url" extra, fails this check, so nothing is
                    // loaded and the WebView stays blank.
                    if (mWebView != null && obj != null && obj instanceof String) {
                        mWebView.loadUrl((String) obj);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_baike);
        mActivity = this;
        // Stays null when there is no intent; the handler then skips the load.
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        LogUtils.debug("BaiKeWebViewActivity url = " + url);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mTitleView = (TextView) findViewById(R.id.title);
        mBackView = (ImageView) findViewById(R.id.btn_back);
        mFinishView = (ImageView) findViewById(R.id.btn_finish);
        mErrorNet = (RelativeLayout) findViewById(R.id.error_net);
        mReload = (Button) mErrorNet.findViewById(R.id.no_net_resend);
        mBackView.setOnClickListener(this);
        mFinishView.setOnClickListener(this);
        mReload.setOnClickListener(this);
        mWebView = WebViewUtil.getInstance().initWebView((WebView) findViewById(R.id.common_webview));
        // These clients are set after initWebView, so they replace any clients that call may have
        // installed.
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        WebViewUtil.getInstance().initWebSettings((Activity) mActivity, mWebView);
        // The load happens after onCreate returns, once the posted message reaches
        // mWebViewHandler.
        postData(url);
        // Shown at once; onReceivedTitle later sets the title again and still prefers this extra
        // when it is non-empty.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    private void goBack() {
        // Each Back press first walks the page history; the activity closes only when there is no
        // earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void postData(final String url) {
        // The thread only posts one message; the catch logs any exception thrown while creating or
        // starting it.
        try {
            new Thread() {
                @Override
                public void run() {
                    Message message = mWebViewHandler.obtainMessage();
                    message.what = SUCCEED;
                    message.obj = url;
                    mWebViewHandler.sendMessage(message);
                }
            }.start();
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.debug("onPageStarted ");
            // An empty url returns without calling the default handling.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Every resource load moves focus to the title view.
            mTitleView.requestFocus();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the request on any SSL error instead of proceeding.
            handler.cancel();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From Android 6 onward, errors are handled in the request-based overload below, so
            // this one acts only on older versions. There, every error it receives hides the page
            // and shows the error panel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            } else {
                isError = true;
                LogUtils.debug("小于android6，isError " + isError);
                mWebView.setVisibility(View.GONE);
                mErrorNet.setVisibility(View.VISIBLE);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failure of the page itself shows the error panel; a failing sub-resource such
            // as an image leaves the page visible.
            if (request.isForMainFrame()) {
                isError = true;
                LogUtils.debug("大于android6，isError " + isError);
                mWebView.setVisibility(View.GONE);
                mErrorNet.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Once isError is set, finishing a page no longer swaps the views back. The retry
            // button clears the flag before reloading.
            if (!isError) {
                LogUtils.debug("isError " + isError);
                mErrorNet.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug("shouldOverrideUrlLoading url:" + url);
            // Returning false lets the WebView load every link itself, inside this activity.
            return false;
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            // When WebViewUtil judges the title to be an error title for this url, the page's own
            // title is dropped. The "title" extra is shown instead, or an empty string if there is
            // no extra.
            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                LogUtils.debug("onReceivedTitle-title:异常" + title);
                String titleStr = getIntent().getStringExtra("title");
                mTitleFromNormal = (titleStr == null || TextUtils.isEmpty(titleStr)) ? "" : titleStr;
                mTitleView.setText(mTitleFromNormal);
            } else {
                String titleStr = getIntent().getStringExtra("title");
                // On a normal title the extra still wins. For example, with extra "A" and page
                // title "B", "A" is shown; with no extra, "B" is shown.
                if (TextUtils.isEmpty(titleStr)) {
                    mTitleFromNormal = title;
                } else {
                    mTitleFromNormal = titleStr;
                }
                mTitleView.setText(mTitleFromNormal);
                LogUtils.debug("onReceivedTitle-title:" + mTitleFromNormal);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar. Any lower value shows it again and sets its progress, so
            // each new load brings the bar back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.btn_finish:
                finish();
                break;
            case R.id.no_net_resend:
                // With no network the tap does nothing and the error panel stays.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    return;
                }
                isError = false;
                mWebView.reload();
                // The views swap back 1000 ms after the reload starts, unless the reload has
                // reported an error by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isError) {
                            return;
                        }
                        mErrorNet.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                    }

                }, 1000);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onDestroy() {
        // The WebView is released before the activity's own teardown.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
