/*
 * Shows a topic's detail page inside a WebView and mirrors the page title into a TextView the
 * caller supplies. init inflates the layout, syncs login cookies when the user is logged in,
 * configures the WebView and picks a cache mode from the network state. setHeaderData stores the
 * title view and builds the detail URL; postData passes that URL from a background thread to
 * mWebViewHandler, which loads it on the thread that owns the handler. onReceivedTitle and a
 * delayed check after onPageFinished both write to the title view and skip titles WebViewUtil
 * reports as errors, so setHeaderData must run before the page loads.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.UIHelper;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicDetail;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicDetailRes;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.net.URLDecoder;

public class TopicDetailHeaderNew extends RelativeLayout {
    private static final String TAG = TopicDetailHeaderNew.class.getSimpleName();
    private Context mContext;
    private WebView mWebView;
    /**
     * Message code that tells mWebViewHandler to load the URL carried in msg.obj.
     */
    private static final int SUCCEED = 546;
    private TextView mTitleView;
    /**
     * Last non-error title from onReceivedTitle, compared against the WebView title in the delayed
     * onPageFinished check.
     */
    private String mTitleFromNormal;

    /**
     * 加载html的Handler
     */
    private Handler mWebViewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    Object o = msg.obj;
                    // Only a non-null String payload is loaded, and nothing is loaded once
                    // mWebView is null.
                    if (mWebView != null && o != null && o instanceof String) {
                        String url = (String) o;
                        SNInstrumentation.loadUrl(mWebView, url);  // 插桩
                    }

                    break;

                default:

                    break;
            }

        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            // An error title is only logged, so the title view keeps its previous text.
            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                LogX.d(TAG, "onReceivedTitle-title:异常" + title);
            } else {
                // A null title is stored as an empty string so the later equals check in
                // onPageFinished cannot fail.
                mTitleFromNormal = TextUtils.isEmpty(title) ? "" : title;
                mTitleView.setText(mTitleFromNormal);
                LogX.d(TAG, "onReceivedTitle-title:" + mTitleFromNormal);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("jsbridge://")) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebViewCommonActivity.class);
                    intent.putExtra("url", URLDecoder.decode(url.replace("jsbridge://", ""), "UTF-8"));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if(!TextUtils.isEmpty(url) && url.startsWith("suning://")) {
                return true;
            }
            // Returning false lets the WebView load every other URL itself.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            // The title is re-read 1000 ms after the page finishes; onPageFinished runs on the UI
            // thread, so new Handler() posts back to that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {

                        String title = mWebView.getTitle();
                        title = TextUtils.isEmpty(title) ? "" : title;
                        // A title equal to the one from onReceivedTitle is set again; any other
                        // title is shown only if WebViewUtil does not flag it as an error.
                        if (title.equals(mTitleFromNormal)) {
                            mTitleView.setText(title);
                            LogX.d(TAG, "onPageFinished-title=onReceivedTitle-title");
                        } else {
                            String url = mWebView.getUrl();
                            if (WebViewUtil.getInstance().isErrorTitle(title, url)) {
                                LogX.d(TAG, "onPageFinished-title:异常" + title);
                            } else {
                                mTitleView.setText(title);
                                LogX.d(TAG, "onPageFinished-title:" + title);
                            }
                        }
                    }
                }
            }, 1000);

            super.onPageFinished(view, s);

        }
    };


    public TopicDetailHeaderNew(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public TopicDetailHeaderNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    public TopicDetailHeaderNew(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context);
    }

    /**
     * The new thread only sends the message; the URL is loaded on mWebViewHandler's thread. A
     * failure to start the thread is logged.
     */
    private void postData(final String url) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Message msg = mWebViewHandler.obtainMessage();
                    msg.what = SUCCEED;
                    msg.obj = url;
                    mWebViewHandler.sendMessage(msg);
                }
            };
            thread.start();
        } catch (Exception e) {
            LogX.e(TAG, String.valueOf(e));
        }
    }

    public void init(Context context){
        View view = inflate(context, R.layout.topic_detail_header_new,this);
        mWebView = view.findViewById(R.id.topic_detail_header_web);


        // Login cookies are synced before initWebView, and only when the user is logged in.
        if (AiSoundboxApplication.getInstance().isSuningLogin(null)) {
            WebViewUtil.getInstance().synCookiesForLogin(mContext, mWebView);
        }
        WebViewUtil.getInstance().initWebView(mWebView);

        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.setWebViewClient(mWebViewClient);

        // mContext is cast to Activity, so this view must be created with an Activity context or a
        // ClassCastException is thrown.
        WebSettings settings = WebViewUtil.getInstance().initWebSettings((Activity) mContext, mWebView);

        //无网络时优先使用缓存，有网络时不使用缓存
        if (!UIHelper.isNetworkConnected(mContext)) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * 填充头部数据
     */
    public void setHeaderData(QzTopicDetailRes bean, TextView headerTitle) {
        // The title view is stored even when bean is null, so the title callbacks always have a
        // target once this has run.
        this.mTitleView = headerTitle;
        if (bean != null) {
            QzTopicDetail qzTopicDetail = bean.getData();

            if (qzTopicDetail != null) {

                // For topic id 39 this posts the detail URL followed by
                // "?topicId=39&extFlag=0&bridgeFlag=1"; nothing is loaded if bean or its data is
                // null.
                postData(SoundBoxConfig.getInstance().mQzTopicDetail + "?topicId=" + qzTopicDetail.getTopicId() + "&extFlag=0&bridgeFlag=1");
            }
        }
    }
}
