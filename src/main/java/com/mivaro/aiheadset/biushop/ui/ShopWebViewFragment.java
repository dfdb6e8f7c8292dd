/*
 * Shows a shop web page in a WebView inside a pull-to-refresh container, loading the URL passed as
 * the "url" fragment argument. onCreateView wires the views, WebView clients and settings;
 * onViewCreated syncs cookies, queues the first load through postData and mWebViewHandler, and
 * registers login and logout receivers that onDestroy unregisters. The WebViewClient takes over
 * every non-empty link: bridge links toggle the title bar or open a detail screen, passport links
 * start the login action, and other URLs open ShopDetailActivity. After each page finishes,
 * initNetRetry shows a retry layer if the device is offline.
 */
package com.mivaro.aiheadset.biushop.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.ui.view.pulltorefresh.PullToRefreshBase;
import com.mivaro.aiheadset.biushop.ui.view.pulltorefresh.PullToRefreshWebView;
import com.mivaro.aiheadset.biushop.utils.HttpUtil;
import com.mivaro.aiheadset.fragment.SuningIntegratedFragment;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.util.UIHelper;
import com.mivaro.mobile.login.webview.WebViewUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.net.URLDecoder;

@SuppressWarnings({"deprecation", "RedundantIfStatement"})
public class ShopWebViewFragment extends SuningIntegratedFragment implements View.OnClickListener {
    private static final String LOG_TAG = ShopWebViewFragment.class.getSimpleName();
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private RelativeLayout mTitleParentView;
    // Set in onCreate and used by the receivers, the intents, initNetRetry and onDestroy, so
    // onCreate must run before any of them.
    private FragmentActivity mActivity;
    private View mView;

    // The only message code that mWebViewHandler acts on; postData always sends it.
    private static final int SUCCEED = 0x222;

    // 登录成功
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if ("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS".equals(intent.getAction())) {
                WebViewUtil.getInstance().synCookiesForLogin(mActivity, mWebView);
            }

        }
    };

    // 登出
    private BroadcastReceiver logoutSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if ("com.mivaro.ailabs.soundbox.logout".equals(intent.getAction())) {
                WebViewUtil.getInstance().clearCookiesForLogin(mActivity, mWebView);
            }
        }
    };
    // Built with the no-argument Handler constructor, so it is bound to the looper of the thread
    // that creates the fragment; postData's worker thread sends here, so the load runs on that
    // thread and not on the worker.
    private Handler mWebViewHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    // 异步执行
                    Object obj = msg.obj;
                    // The cast runs before the checks below; a null obj passes the cast and is
                    // then skipped by the null test, so a null argument URL never starts a load.
                    String url = (String) obj;
                    LogX.d(LOG_TAG, "----------(String) obj url = " + url);
                    if (mWebView != null && obj != null && obj instanceof String) {
                        SNInstrumentation.loadUrl(mWebView, url);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    // The bar tracks load progress: for example, 40 makes a hidden bar visible and sets it to 40,
    // and 100 hides it again until the next load reports less.
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int newProgress) {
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

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abandon any load that hits a certificate error, so such
            // pages are not shown.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogX.d(LOG_TAG, "----------onPageFinished url = " + url);
            // Runs after every finished page, so the offline layer can appear after any load.
            initNetRetry(mActivity, view);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogX.d(LOG_TAG, "----------shouldOverrideUrlLoading url = " + url);
            // Branches are tried in order and use contains, so a URL holding several markers takes
            // the first matching branch. Navigation bridge links go to controlHomeStatus; even
            // when that throws, the link is logged and still consumed.
            if (!TextUtils.isEmpty(url) && url.contains("jsbridge://navigation?")) {
                try {
                    controlHomeStatus(view, url);
                    return true;
                } catch (Exception e) {
                    LogX.e(LOG_TAG, e + "");
                    return true;
                }
            } else if (!TextUtils.isEmpty(url) && url.contains("jsbridge://host?detailUrl=")) {
                try {
                    // replace removes every copy of the prefix, and the rest is URL-decoded as
                    // UTF-8; for example, a tail of "a%3Db" becomes "a=b".
                    url = url.replace("jsbridge://host?detailUrl=", "");
                    String detailUrl = URLDecoder.decode(url, "UTF-8");
                    LogX.d(LOG_TAG, "detailUrl::" + detailUrl);
                    // An empty result from HttpUtil.convertHttp shows the "address is incorrect"
                    // toast instead of opening the detail screen; either way the link is consumed.
                    String newDetailUrl = HttpUtil.convertHttp(detailUrl);
                    LogX.d(LOG_TAG, "newDetailUrl::" + newDetailUrl);
                   if( !TextUtils.isEmpty(newDetailUrl)){
                       Intent intent = new Intent(mActivity, ShopDetailActivity.class);
                       intent.putExtra("url", newDetailUrl);
                       startActivity(intent);
                   }else{
                       Toast.makeText(mActivity, "跳转的地址不正确", Toast.LENGTH_SHORT).show();
                   }
                    return true;
                } catch (Exception e) {
                    LogX.e(LOG_TAG, e + "");
                    return true;
                }
            } else if (!TextUtils.isEmpty(url) && url.contains(EnvConfig.getInstance().httpToPassportfix)) { // 判断是否需要登录
                // A URL containing the passport fragment from EnvConfig starts the login action
                // instead of loading; a later login-success broadcast syncs cookies into this
                // WebView.
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN");
                startActivity(intent);
                return true;
            }  else if( !TextUtils.isEmpty(url) && url.startsWith("suning://")){ // 其他服务的自定义协议
                // Links with this custom scheme are consumed and nothing happens.
                return true;
            }else if (!TextUtils.isEmpty(url)) { // 其他页面链接统一处理，转入本平台浏览
                // Every other non-empty link opens in ShopDetailActivity, so taps on links open a
                // new screen rather than navigating this WebView.
                Intent intent = new Intent(mActivity, ShopDetailActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
            // Reached only for a null or empty URL, which is left to the WebView.
            return false;
        }

    };

    /**
     * 隐藏或显示title
     */
    private void controlHomeStatus(WebView view, String url) throws Exception {
        String str = url.substring(url.indexOf("?") + 1);
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split("&");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    String split0 = split[i];
                    if (!TextUtils.isEmpty(split0)) {
                        String[] split1 = split0.split("=");
                        if (split1 != null && split1.length == 2) {
                            String isShowTitle = split1[0];
                            String isShow = split1[1];
                            if (!TextUtils.isEmpty(isShowTitle)) {
                                if ("isShowTitle".equals(isShowTitle)) {
                                    if ("true".equals(isShow)) {

                                        // Both branches keep pull-to-refresh disabled; the shown
                                        // title is the current page title at the moment the link
                                        // fires.
                                        mTitleParentView.setVisibility(View.VISIBLE);
                                        PullToRefreshWebView mWebViewList = (PullToRefreshWebView) mView.findViewById(R.id.communityshop_list);
                                        mWebViewList.setMode(PullToRefreshBase.Mode.DISABLED); // 隐藏条，不让其具备上拉刷新下拉加载功能
                                        TextView title = (TextView) mView.findViewById(R.id.title);
                                        title.setText(view.getTitle());

                                    } else {
                                        mTitleParentView.setVisibility(View.GONE);
                                        PullToRefreshWebView mWebViewList = (PullToRefreshWebView) mView.findViewById(R.id.communityshop_list);
                                        mWebViewList.setMode(PullToRefreshBase.Mode.DISABLED); // 隐藏条，不让其具备上拉刷新下拉加载功能
                                        TextView title = (TextView) mView.findViewById(R.id.title);
                                        title.setText("");
                                    }
                                    LogX.d(LOG_TAG, "isShowTitle::" + isShow);
                                }
                            }
                        }
                    }

                }
            }

        }
    }

    public void goBack() {
        // Steps back only when the WebView has history; otherwise the call does nothing.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * 通过Handler异步加载页面
     */
    private void postData(final String url) {

        try {
            // The thread only sends a message; the actual load happens on mWebViewHandler's looper
            // thread, and a null url is dropped there.
            new Thread() {
                public void run() {
                    Message msg = mWebViewHandler.obtainMessage();
                    msg.what = SUCCEED;
                    msg.obj = url;
                    mWebViewHandler.sendMessage(msg);
                }

                ;
            }.start();
        } catch (Exception e) {
            LogX.e(LOG_TAG, e + "");
        }
    }

    public static ShopWebViewFragment newInstance() {
        // Sets no arguments; callers must supply "url" before the view is created, or
        // onViewCreated posts a null URL and nothing loads.
        return new ShopWebViewFragment();
    }

    @Override
    public void onClick(View v) {
        // The share button is also registered here but has no case, so its clicks fall through to
        // default.
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            case R.id.title_parent:
                // 双击标题栏回到顶部
                if (!CommonUtils.isFastDoubleClick()) {
                    return;
                }
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.scrollTo(0, 0);
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Sets the status bar style through the superclass; initNetRetry switches it to light
        // while the offline layer is shown and back after a retry.
        setUseLightStatusBar(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_commuityshop_list, container, false);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb);
        mTitleParentView = (RelativeLayout) mView.findViewById(R.id.title_parent);
        mTitleParentView.setOnClickListener(this);
        // 标题栏处理
        mTitleParentView.setVisibility(View.GONE);

        ImageView back = (ImageView) mView.findViewById(R.id.back);
        back.setOnClickListener(this);
        ImageView share = (ImageView) mView.findViewById(R.id.share);
        share.setOnClickListener(this);


        // The share button keeps its click listener but stays invisible.
        share.setVisibility(View.INVISIBLE);


        PullToRefreshWebView mWebViewList = (PullToRefreshWebView) mView.findViewById(R.id.communityshop_list);
        mWebViewList.setMode(PullToRefreshBase.Mode.DISABLED); // 隐藏条，不让其具备上拉刷新下拉加载功能
        mWebViewList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<WebView> refreshView) {
                // The refresh indicator is closed after 1500 ms whether or not a reload was
                // started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                    }
                }, 1500);
                // When online, the argument URL is loaded again through postData and the back
                // history is cleared 1500 ms later.
                if (mWebView != null && UIHelper.isNetworkConnected(mActivity)) {
                    Bundle arguments = getArguments();
                    if (arguments != null) {
                        String url = arguments.getString("url");
                        postData(url);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) {
                                mWebView.clearHistory();
                            }
                        }
                    }, 1500);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
            }
        });
        // This instance is the one used by every callback, the handler and onDestroy.
        mWebView = WebViewUtil.getInstance().initWebView(mWebViewList.getRefreshableView());
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        WebSettings settings = WebViewUtil.getInstance().initWebSettings(mActivity, mWebView);
        String userAgentString = settings.getUserAgentString();
        // Every request from this WebView carries the ";SmartIOT" marker after the default user
        // agent.
        settings.setUserAgentString(userAgentString + ";SmartIOT");


        // 网络是否可用，有则从网上取，无则取缓存中
        if (!UIHelper.isNetworkConnected(mActivity)) {
            // The cache mode is chosen once, when the view is created: offline it prefers cached
            // pages and online it bypasses the cache. It is not updated if connectivity changes
            // later.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        String url = null;
        if (arguments != null) {
            url = arguments.getString("url");
        }
        LogX.d(LOG_TAG, "----------onViewCreated url = " + url);
        // 执行同步Cookie方法
        WebViewUtil.getInstance().initCookies(mActivity);

        // 加载默认的内容
        postData(url);

        // Both receivers are registered on the activity and must be unregistered in onDestroy to
        // match.
        mActivity.registerReceiver(loginSuccessReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS"));
        mActivity.registerReceiver(logoutSuccessReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
    }

    /**
     * 当前Fragment展示控制
     */
    @Override
    public void onVisibilityChanged(boolean isVisibility) {
        if (isVisibility) {
            // Makes the status bar transparent each time the fragment becomes visible; hiding it
            // changes nothing.
            WindowUtils.setStatusBarTransparent(getActivity().getWindow());
        }
    }


    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before the receivers are removed, and the mWebView
            // reference is kept, so later callbacks still see a non-null but destroyed view.
            mWebView.destroy();
        }
        mActivity.unregisterReceiver(loginSuccessReceiver);
        mActivity.unregisterReceiver(logoutSuccessReceiver);
        super.onDestroy();
    }


    /**
     * 判断网络显示层
     */
    public void initNetRetry(final Activity activity, final WebView webView) {
        // Only acts when offline. The layer is looked up in the activity's layout, not in mView,
        // and a new retry listener replaces the old one on each call.
        if (!UIHelper.isNetworkConnected(activity)) {
            final RelativeLayout moreView = (RelativeLayout) activity.findViewById(com.mivaro.mobile.login.R.id.error_net);
            //展示无网络页面
            moreView.setVisibility(View.VISIBLE);
            setUseLightStatusBar(true);
            final Button reSend = (Button) moreView.findViewById(com.mivaro.mobile.login.R.id.no_net_resend);
            reSend.setEnabled(true);
            reSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click that CommonUtils reports as a fast double click is ignored.
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!UIHelper.isNetworkConnected(activity)) {
                        moreView.setVisibility(View.VISIBLE);
                    } else {
                        // Disabling the button blocks repeat retries; after 3000 ms the layer is
                        // hidden, the status bar style is restored and the page is reloaded.
                        // initNetRetry enables the button again the next time it shows the layer.
                        reSend.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moreView.setVisibility(View.GONE);
                                setUseLightStatusBar(false);
                                webView.reload();
                            }
                        }, 3000);

                    }
                }
            });
        }
    }

}
