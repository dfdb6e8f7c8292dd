/*
 * Shows a web page in an embedded WebView on a titled screen, taking the title, the URL and a flag
 * for hiding the close button from the launching Intent. onCreate reads the extras, builds the
 * toolbar, copies stored cookies into the WebView cookie store when the app reports a login, then
 * configures the WebView and starts the load through a worker thread that posts the URL to
 * mWebViewHandler. The WebView client intercepts some URLs: order-confirmation links are submitted
 * by ConfirmInfoTask, and the account-cancel callback starts QuerySocialInfoTask. Both tasks
 * report back to mHandler by message code. Back navigation walks the page history before closing
 * the screen.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.auth.LogoutHelper;
import com.mivaro.ailabs.soundbox.commonlib.bean.QuerySocialInfoData;
import com.mivaro.ailabs.soundbox.commonlib.bean.QuerySocialInfoResp;
import com.mivaro.ailabs.soundbox.commonlib.task.ConfirmInfoTask;
import com.mivaro.ailabs.soundbox.commonlib.task.QuerySocialInfoTask;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

import org.json.JSONObject;

public class WebViewCommonActivity extends BaseActivity {
    private static final String TAG = "WebViewCommonActivity";
    /**
     * Message code that mWebViewHandler acts on; a message with any other what is ignored.
     */
    private static final int SUCCEED = 0x222;
    // 页面标题
    private String mTitle;
    // 链接
    private String mUrl;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mErrorTipView;
    private View mErrorView;
    /**
     * Holds this activity so the anonymous clients and handlers can use it as a Context.
     */
    private AppCompatActivity mActivity;

    //是否隐藏关闭按钮
    private boolean isHideCloseBtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_webview_common);
        // initData has to run first, because setTitle and the close-button check below read mTitle
        // and isHideCloseBtn from the Intent.
        initData();
        initToolbar();
        setTitle(mTitle);
        setLeftButton(R.drawable.common_title_back_normal, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        if(!isHideCloseBtn){
            setRightTxtButton(R.string.common_close_webview,new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // The cookie copy works on the process-wide CookieManager and needs no configured WebView.
        // It runs before initView, so the cookies are in place before the first load is posted.
        if (AiSoundboxApplication.getInstance().isSuningLogin(null)) {
            WebViewUtil.getInstance().synCookiesForLogin(this, mWebView);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mWebView is only assigned in initView, so it can be null here.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    private void initData() {
        mActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");
            // The raw extra goes through NetWorkUtil.convertHttp. Without an Intent, mUrl stays
            // null and that null is what gets posted for loading.
            mUrl = NetWorkUtil.convertHttp(url);
            isHideCloseBtn = intent.getBooleanExtra("isHideCloseBtn",false);
        }
    }

    private void initView() {
        mErrorView = findViewById(R.id.error);
        mErrorTipView = findViewById(R.id.tip);
        // The error view gets its no-network text here. It stays hidden until onPageFinished finds
        // no connection.
        setTip(getString(R.string.common_no_network));
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries by reloading and hides itself. If the device is
                // still offline, onPageFinished shows it again.
                mWebView.reload();
                setErrorVisibility(View.INVISIBLE);
            }
        });

        mWebView = findViewById(R.id.webview);
        mProgressBar = findViewById(R.id.pb);

        // Scroll bars, settings and both clients are set before postData, so the first load
        // already uses them.
        WebViewUtil.getInstance().initWebView(mWebView);
        WebViewUtil.getInstance().initWebSettings(mActivity, mWebView);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        LogX.d(TAG, "mUrl=" + mUrl);

        postData(mUrl);
    }

    private void setTip(String tip) {
        mErrorTipView.setText(tip);
    }

    private void setErrorVisibility(int visibility) {
        mErrorView.setVisibility(visibility);
    }

    private void setContentVisibility(int contentVisibility) {
        mWebView.setVisibility(contentVisibility);
    }

    /**
     * Shared by the toolbar back button and the system back key: the page history is used first,
     * and the screen closes only when there is no earlier page.
     */
    private void goBack() {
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

    //-----------------------------------WebView---------------------------------------------------
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogX.d(TAG, "onReceivedTitle:title=" + title);
            // A title passed in the Intent wins, so page titles are ignored whenever one was
            // given.
            if (!TextUtils.isEmpty(mTitle)) {
                return;
            }
            String url = view.getUrl();
            // Titles that are just the page URL are skipped, so the toolbar keeps its previous
            // text instead of showing an address.
            boolean isError = WebViewUtil.getInstance().isErrorTitle(title, url);
            if (!isError) {
                setTitle(TextUtils.isEmpty(title) ? "" : title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. A later navigation that reports lower progress shows it
            // again before setting the value.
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

        // 证书错误时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abort any page with a certificate error instead of
            // showing it.
            handler.cancel();
        }

        // 收到HTTP错误时记录日志
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LogX.d(TAG, "onReceivedHttpError:errorResponse=" + errorResponse);
        }

        // 加载错误时记录日志
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogX.d(TAG, "onReceivedError:error=" + error);
        }

        // 页面开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // 访问的连接资源被加载时
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        // 页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogX.d(TAG, "onPageFinished:url=" + url);
            // The error view depends only on connectivity at the moment the page finishes. The
            // error callbacks above only log.
            boolean isNetworkConnected = NetWorkUtil.isNetworkConnected(mActivity);
            if (!isNetworkConnected) {
                setErrorVisibility(View.VISIBLE);
            }
        }

        // 加载网页视图资源
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(TAG, "shouldOverrideUrlLoading:url=" + url);
            if (!TextUtils.isEmpty(url)) {
                // 支付渠道选择链接不拦截，确认信息链接由客户端提交
                if (!url.contains("payChannelChoose.do?notifyUrl") && url.contains("shvoice-web/app/buy/confirmInfo.do?")) {
                    showLoading();
                    ConfirmInfoTask con = new ConfirmInfoTask(mHandler);
                    con.confirmEbuyPayInfo(url);
                    return true;
                }
            }
            // Returning true for these custom-scheme links stops the WebView from loading them,
            // and nothing else is done with them.
            if (!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                return true;
            }
            // 注销账号
            if ((SoundBoxConfig.getInstance().mCallBackUrl + "cancelaccount").equals(url)) {
                new QuerySocialInfoTask(mActivity, mHandler).querySocialInfo();
                return true;
            }
            // false lets the WebView load every other URL itself.
            return false;
        }
    };

    /**
     * 处理webview线程,调用loadUrl方法
     */
    private Handler mWebViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    Object data = msg.obj;
                    // Only a String payload is loaded, and only while the WebView exists.
                    if (mWebView != null && data != null && data instanceof String) {
                        String url = (String) data;
                        SNInstrumentation.loadUrl(mWebView, url);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 购买电子用品
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Object obj = msg.obj;
            // 提交订单
            if (291 == msg.what) {
                // The loading indicator is hidden first. Only a JSON body whose "code" is "0"
                // shows the toast and closes the screen. Other codes leave the screen open with no
                // message, and any parsing exception is printed and swallowed.
                hideLoading();
                try {
                    String json = obj.toString();
                    JSONObject obj_json = new JSONObject(json);
                    String code = obj_json.optString("code");
                    if ("0".equals(code)) {
                        ToastUtil.showToast(WebViewCommonActivity.this, "签约成功");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 提交订单失败
            else if (292 == msg.what) {
                // The failure branch also hides the loading indicator and hands the payload to
                // ResponseUtils for display.
                hideLoading();
                ResponseUtils.showErroMsg(obj);
            } else if (100 == msg.what) {
                doQuerySocialInfoSuccess(msg.obj);
            } else if (-100 == msg.what) {
                LogX.e(TAG, "e=" + msg.obj.toString());
            }
        }
    };

    private void postData(final String url) {
        try {
            // The thread only sends a message. mWebViewHandler was created with the main thread's
            // Looper while this activity was constructed, so loadUrl still runs on the main
            // thread.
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
            LogX.e(TAG, String.valueOf(e));
        }
    }

    private void doQuerySocialInfoSuccess(Object data) {
        // Each stage stops quietly on missing input: null payload, unparsable JSON, or no data
        // object.
        if (data == null) {
            return;
        }
        QuerySocialInfoResp resp = null;
        try {
            resp = new Gson().fromJson(data.toString(), QuerySocialInfoResp.class);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }
        if (resp == null) {
            return;
        }
        QuerySocialInfoData socialInfoData = resp.getData();
        if (socialInfoData == null) {
            return;
        }

        String custNum = socialInfoData.getCustNum();
        // An empty customer number logs the user out, broadcasts the logout action and closes the
        // screen. A non-empty one changes nothing.
        if (TextUtils.isEmpty(custNum)) {
            LogoutHelper.logout(false);
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.logout");
            mActivity.sendBroadcast(intent);
            finish();
        }
    }
}
