/*
 * Instruments HTTP traffic and WebViews so request timing and errors can be collected and batched
 * for upload. The `@ReplaceCallSite` methods stand in for `URL.openConnection`,
 * `OkUrlFactory.open` and the OkHttp `newCall` calls. Sampled requests get an
 * `HttpInformationEntry` and are returned inside `SNHttpConnection`/`SNHttpsConnection` wrappers
 * or `SNCall`/`SNCall3` wrappers. Those wrappers eventually reach `getException` or
 * `SyncHttpList`, which sort finished entries into the shared static lists. Each list is guarded
 * by synchronizing on the list itself, and `postMessageOnce` is called once a list passes its size
 * threshold. The WebView helpers bind JS-aware clients and may route page loads through the
 * acceleration proxy before loading.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.WebView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.SNCall;
import com.squareup.okhttp.SNInternal;
import com.squareup.okhttp.internal.Internal;
import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.utils.ProxySettings;
import com.mivaro.statistics.HttpAccelerateChecker;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.AjaxDataEntry;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.JsErrorEntry;
import com.mivaro.statistics.beans.WebViewErrorEntry;
import com.mivaro.statistics.beans.WebViewInfoEntry;
import com.mivaro.statistics.tools.okhttp.SNCall3;
import com.mivaro.statistics.tools.okhttp.SNOkHttpInternal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.SNDns;
import okhttp3.SNInterceptor;

import org.json.JSONObject;

/**
 * 专门用来收集HTTP信息,包括正确和错误的
 */
public class SNInstrumentation {
    // 存放收集起来的HTTP相关信息
    public static final List<HttpInformationEntry> mHttpInfoList        = new ArrayList<HttpInformationEntry>();
    // 存放收集起来的HTTP资源相关信息
    public static final List<HttpInformationEntry> mRHttpInfoList       = new ArrayList<HttpInformationEntry>();
    // 存放收集起来的HTTP异常信息
    public static final List<HttpInformationEntry> mEHttpInfoList       = new ArrayList<HttpInformationEntry>();

    // 存放收集起来的HTML相关数据
    public static final List<WebViewInfoEntry>     mWebViewInfoList     = new ArrayList<WebViewInfoEntry>();
    // 存放收集起来的HTML错误信息
    public static final List<JSONObject>           mWebViewErrorInfoList  = new ArrayList<JSONObject>();

    // 存放收集到的Js异常信息
    public static final List<JsErrorEntry>         mJsErrorList         = new ArrayList<JsErrorEntry>();

    // 存放收集到的Ajax异常信息
    public static final List<AjaxDataEntry>        mAjaxErrorData       = new ArrayList<AjaxDataEntry>();

    // WebView和对应Client的map
    public static final WeakHashMap<WebView, JSWebViewClient> mWebViewClientList = new WeakHashMap<WebView, JSWebViewClient>();
    // 缓存request相关数据
    public static final WeakHashMap<Integer, Call>  callRequest = new WeakHashMap<>();

    @ReplaceCallSite
    public static URLConnection openConnection(URL url) throws IOException {
        // When the service reports it is not initialized, the call behaves exactly like the plain
        // `URL.openConnection` and nothing is tracked.
        if(StatisticsService2.isNotInitialized()){
            return url.openConnection();
        }
        String protocol = url.getProtocol();
        int maaFast = HttpAccelerateChecker.getAccelerateStatus(url);
        // Unsampled URLs are not tracked, but acceleration still applies. With a `WHITE_FAST`
        // status, https goes through the shared `snMaaOkUrlFactory` and http goes through the
        // proxy host at `PROXY_PORT`.
        if (!StatisticsUtils2.shouldSampleUrl(url.toString())) {
            if (maaFast != MAAGlobal.WHITE_FAST) {
                return url.openConnection();
            } else {
                if (protocol.equals("https")) {
                    return GlobalContext.snMaaOkUrlFactory.open(url);
                } else {
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(MAAGlobal.getProxy(), MAAGlobal.PROXY_PORT));
                    return url.openConnection(proxy);
                }
            }
        }
        // Only sampled URLs reach this point. The entry is created before connecting so page info
        // and the acceleration status travel with it to upload.
        HttpInformationEntry httpInformationEntry = new HttpInformationEntry();
        
        httpInformationEntry.setPageInfo();

        // 为了在上报时传输
        httpInformationEntry.setMaaFast(maaFast);
        // This mirrors the unsampled branch above, except that every returned connection is
        // wrapped with the entry.
        if (maaFast != MAAGlobal.WHITE_FAST) {
            return openTrackedConnection(url, null, httpInformationEntry);
        } else {
            if (protocol.equals("https")) {
                HttpURLConnection conn = GlobalContext.snMaaOkUrlFactory
                        .open(url);
                return wrapConnection(conn, httpInformationEntry);
            } else {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(MAAGlobal.getProxy(), MAAGlobal.PROXY_PORT));
                return openTrackedConnection(url, proxy, httpInformationEntry);
            }
        }
    }

    @ReplaceCallSite
    public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        // A caller-supplied proxy is always honoured here. No acceleration is applied, and the
        // entry gets no page info or `maaFast` value.
        if(StatisticsService2.isNotInitialized()){
            return url.openConnection(proxy);
        }
        if (!StatisticsUtils2.shouldSampleUrl(url.toString())) {
            return url.openConnection(proxy);
        }
        HttpInformationEntry httpInformationEntry = new HttpInformationEntry();
        return openTrackedConnection(url, proxy, httpInformationEntry);
    }

    /**
     * A `null` proxy means a direct `openConnection()`, so callers pass `null` when they want no
     * proxy.
     */
    private static URLConnection openTrackedConnection(URL url, Proxy proxy, HttpInformationEntry httpInformationEntry) throws IOException {
        URLConnection delegate;
        if (proxy == null) {
            delegate = url.openConnection();
        } else {
            delegate = url.openConnection(proxy);
        }
        // `HttpsURLConnection` must be tested first because it is a subclass of
        // `HttpURLConnection`. Non-HTTP schemes such as `file:` are returned unwrapped and
        // untracked.
        if (delegate instanceof HttpsURLConnection) {
            return new SNHttpsConnection((HttpsURLConnection) delegate, httpInformationEntry);
        } else if (delegate instanceof HttpURLConnection) {
            return new SNHttpConnection((HttpURLConnection) delegate, httpInformationEntry);
        } else {
            return delegate;
        }
    }

    /*********************************
     * 下面是针对WebView的拦截方法
     ***********************************/

    /**
     * 结束对WebView的监听
     * 
     * @param webView
     *            WebView实例（应该和setWebViewListener是一个）
     */
    public static void quitWebView(WebView webView) {
        if(StatisticsService2.isNotInitialized()){
            return ;
        }
        // Only WebViews registered through `setWebViewListener` after initialization have an
        // entry, so for any other view nothing happens.
        JSWebViewClient webClient = mWebViewClientList.get(webView);
        if (webClient != null) {
            // 通知页面脚本退出
            if (StatisticsUtils2.shouldReportHttp() && webClient.isScriptActive()) {
                // The page script runs only if it defines a `quitWebView` function, and only when
                // HTTP reporting is on and the client reports an active script.
                webView.loadUrl("javascript:" + "if(typeof quitWebView==\"function\")quitWebView()");
            }
            synchronized (mWebViewClientList) {
                mWebViewClientList.remove(webView);
            }
        }
    }


    /**
     * 设置SDK的拦截器
     * 
     * @param webView
     *            WebView 实例
     * @param pageTag
     *            页面标识
     * @param webViewClient
     *            JSWebViewClicent实例
     * @param webChromeClient
     *            JSWebChromeClient实例
     */
    public static WebView setWebViewListener(WebView webView, String pageTag,
                                             JSWebViewClient webViewClient, JSWebChromeClient webChromeClient) {
        if (webView == null) {
            return webView;
        }
        // An empty tag falls back to an id derived from the WebView, so every bound client has
        // some page tag.
        if (TextUtils.isEmpty(pageTag)) {
            pageTag = StatisticsUtils2.getWebViewId(webView);
        }
        if (webViewClient == null) {
            webViewClient = new JSWebViewClient();
        }
        if (webChromeClient == null) {
            webChromeClient = new JSWebChromeClient();
        }
        webViewClient.bindWebView(webView, pageTag);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // The chrome client shares the view client's JS bridge, so data from either client lands
        // in the same per-page buffers.
        webChromeClient.setJsBridge(webViewClient.getJsBridge());
		// The clients are installed even before initialization, but the view is added to
		// `mWebViewClientList` only after it. That map is what `quitWebView` later relies on.
		if(StatisticsService2.isNotInitialized()){
		    return webView;
		}
        synchronized (mWebViewClientList) {
            mWebViewClientList.put(webView, webViewClient);
        }
        return webView;
    }

    public static void loadUrl(WebView webView, String url){
        if(StatisticsService2.isNotInitialized()){
		    webView.loadUrl(url);
		    return;
		}
        // The proxy must be applied before the load call so this request already uses it.
        applyWebViewProxy(webView, url);
        webView.loadUrl(url);
    }

    public static void loadUrl(WebView webView, String url,
                               Map<String, String> additionalHttpHeaders) {
        if(StatisticsService2.isNotInitialized()){
            webView.loadUrl(url,additionalHttpHeaders);
            return;
        }
        applyWebViewProxy(webView, url);
        webView.loadUrl(url, additionalHttpHeaders);
    }

    public static void postUrl(WebView webView, String url, byte[] postData) {
        if(StatisticsService2.isNotInitialized()){
            webView.postUrl(url, postData);
            return;
        }
        applyWebViewProxy(webView, url);
        webView.postUrl(url, postData);
    }

    public static void loadDataWithBaseURL(WebView webView, String baseUrl,
                                           String data, String mimeType, String encoding, String historyUrl) {
        if(StatisticsService2.isNotInitialized()){
            webView.loadDataWithBaseURL(baseUrl,data,mimeType,encoding,historyUrl);
            return;
        }
        applyWebViewProxy(webView, baseUrl);
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
                historyUrl);
    }

    // 为webview加速
    private static void applyWebViewProxy(WebView webView, String baseUrl) {
        // Both `isWebViewFaster` and `isMAA_START_PROXY` must be true, otherwise the WebView's
        // proxy is left unchanged.
        if (!MAAGlobal.isWebViewFaster) {
            return;
        }
        if (!MAAGlobal.isMAA_START_PROXY) {
            return;
        }
        ProxySettings.setProxy(webView, baseUrl);
    }

    public static void getRequestInfo(URL url, HttpInformationEntry httpInformationEntry) {
        String url2str = url.getProtocol() + "://" + url.getAuthority() + url.getPath();
        httpInformationEntry.setRequestHostUrl(url2str);
    }

    @ReplaceCallSite
    public static HttpURLConnection open(OkUrlFactory okUrlFactory, URL url) throws IOException {
        
        // Returns `null` rather than throwing when the factory, its client or the URL is missing.
        if (okUrlFactory == null || okUrlFactory.client() == null 
        		|| url == null) {
            return null;
        }
        if(StatisticsService2.isNotInitialized()){
            return okUrlFactory.open(url);
        }
        Proxy proxy = okUrlFactory.client().getProxy();
        ProxySelector selector = okUrlFactory.client().getProxySelector();
        // Acceleration is attempted only when the caller's client has neither a fixed proxy nor a
        // proxy selector. Otherwise the caller's routing is kept and the connection is only
        // wrapped.
        if (proxy == null && selector == null) {
            String protocol = url.getProtocol();
            int maaFast = HttpAccelerateChecker.getAccelerateStatus(url);
            if (!StatisticsUtils2.shouldSampleUrl(url.toString())) {
                if (maaFast != MAAGlobal.WHITE_FAST) {
                    return okUrlFactory.open(url);
                } else {
                    HttpURLConnection conn = null;
                    if (protocol.equals("https")) {
                        conn = GlobalContext.snMaaOkUrlFactory.open(url);
                    } else {
                        // The factory is cloned so the acceleration proxy is set on the copy and
                        // not on the caller's factory. If no proxy address is known, `setMaaProxy`
                        // changes nothing and the copy connects directly.
                        OkUrlFactory temp = okUrlFactory.clone();
                        setMaaProxy(temp);
                        conn = temp.open(url);
                    }
                    return conn;
                }
            }
            HttpInformationEntry httpInformationEntry = new HttpInformationEntry();
            getRequestInfo(url, httpInformationEntry);
            httpInformationEntry.setMaaFast(maaFast);
            if (maaFast != MAAGlobal.WHITE_FAST) {
                HttpURLConnection conn = okUrlFactory.open(url);
                return wrapConnection(conn, httpInformationEntry);
            } else {
                HttpURLConnection conn = null;
                if (protocol.equals("https")) {
                    conn = wrapConnection(GlobalContext.snMaaOkUrlFactory.open(url), httpInformationEntry);
                } else {
                    OkUrlFactory temp = okUrlFactory.clone();
                    setMaaProxy(temp);
                    conn = wrapConnection(temp.open(url), httpInformationEntry);
                }
                return conn;
            }
        } else {
            HttpURLConnection conn = null;
            if (!StatisticsUtils2.shouldSampleUrl(url.toString())) {
                conn = okUrlFactory.open(url);
                return conn;
            }
            HttpInformationEntry httpInformationEntry = new HttpInformationEntry();
            getRequestInfo(url, httpInformationEntry);
            conn = okUrlFactory.open(url);
            return wrapConnection(conn, httpInformationEntry);
        }

    }

    /**
     * Same subclass-first check as `openTrackedConnection`. Any other `HttpURLConnection` gets the
     * plain HTTP wrapper.
     */
    private static HttpURLConnection wrapConnection(HttpURLConnection conn, HttpInformationEntry httpInformationEntry) {
        if (conn instanceof HttpsURLConnection) {
            return new SNHttpsConnection((HttpsURLConnection) conn, httpInformationEntry);
        } else {
            return new SNHttpConnection(conn, httpInformationEntry);
        }
    }

    /**
     * Returns `null` and leaves the client untouched when the proxy address is empty. Otherwise it
     * installs an HTTP proxy at that address and `PROXY_PORT` on the factory's client.
     */
    private static Proxy setMaaProxy(OkUrlFactory okUrlFactory) {
        String proxyAddress = MAAGlobal.getProxy();
        if(TextUtils.isEmpty(proxyAddress)){
            return null;
        }
        Proxy maaProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyAddress, MAAGlobal.PROXY_PORT));
        okUrlFactory.client().setProxy(maaProxy);
        return maaProxy;
    }

    /**
     * 在取http返回内容时发生错误时会回调这里
     */
    public static IOException getException(IOException e, HttpInformationEntry 
    		httpInformationEntry) {
        // Returns the same exception so a caller can rethrow it inline. Before initialization
        // nothing is recorded.
        if(StatisticsService2.isNotInitialized()){
            return e;
        }
        httpInformationEntry.setEndTime(StatisticsUtils2.currentMillis());
        StatisticsUtils2.fillExceptionInfo(httpInformationEntry, e);
        // When `fillLocalDnsIp` returns `true`, the entry is not queued here, so each failed entry
        // is added to the lists only on the `false` path.
        boolean shouldPostNow = StatisticsUtils2.fillLocalDnsIp(httpInformationEntry);
        if (!shouldPostNow) {
        	SyncHttpList(httpInformationEntry);
        }
        return e;
    }
    
    /**
     * Http信息收集，注意这里应对mHttpInfoList和mEHttpInfoList加锁。
     */
    public synchronized static void SyncHttpList(HttpInformationEntry httpInformationEntry){
		// Before initialization, collection stops only if the service is also disabled. An enabled
		// but uninitialized service continues below.
		if (StatisticsService2.isNotInitialized()) 
		{
			if(!StatisticsService2.getInstance().isEnabled())
			{
				// 配置未获取,终止http拦截
				return ;
			}
		}
		// 不收集http数据时，不上传
		if(StatisticsService2.getInstance().getConfig().getHttpCollectMode() == 0){
			// Collect mode `0` turns off all HTTP collection, including the error list.
			return ;
		}
		
		// 异常HTTP开关打开，符合异常HTTP上传要求，则收集
		String httpStatusCode = httpInformationEntry.getStatusCode();
		if(StatisticsService2.getInstance().getConfig().isHttpErrorEnabled()){
			// An entry counts as an error when its status is empty, is 400 or higher, or when an
			// exception code is set. For example, status `"404"` qualifies, while `"200"` with no
			// exception does not. The empty check short-circuits, so `Integer.valueOf` never sees
			// an empty string.
			if(TextUtils.isEmpty(httpStatusCode) || Integer.valueOf(httpStatusCode) >= 400 || !TextUtils.isEmpty(httpInformationEntry.getExceptionCode())){
				// 异常HTTP做单独的采样机制
				if(StatisticsService2.getInstance().isEnabled()){
					int httpEListSize;
					synchronized (mEHttpInfoList) {
						mEHttpInfoList.add(httpInformationEntry);
						httpEListSize = mEHttpInfoList.size();
						Logger.debug("mEHttpexeInfoList = " + mEHttpInfoList.size());

					}
					// The size is read inside the lock but compared outside it. The 51st queued
					// error triggers the upload request.
					if(httpEListSize > 50){
						StatisticsService2.getInstance()
						.postMessageOnce(3);
					}
				}
			}
		}
		
		// 收集正常HTTP
		if(TextUtils.isEmpty(httpInformationEntry.getRequestHostUrl())){
			// 不收集空的请求地址
			return ;
		}
		// An error entry may already have been queued above, so the same entry can appear in both
		// the error list and a normal list.
		if(!StatisticsUtils2.isUrlInSample(httpInformationEntry.getRequestHostUrl())){
			return ;
		}
		// Mode `1` collects every URL. Any other non-zero mode collects only URLs matching a
		// whitelist pattern.
		if(StatisticsService2.getInstance().getConfig().getHttpCollectMode() != 1 && !isUrlInWhiteList(httpInformationEntry.getRequestHostUrl())){
			// 白名单收集模式且URL不在白名单内，不收集
			return ;
		}
		int httpInfoListSize;
		int httpRInfoListSize;
		// The sizes are read before the add and incremented after it, so their sum is the combined
		// total including this entry.
		httpRInfoListSize = mRHttpInfoList.size();
		httpInfoListSize = mHttpInfoList.size();
		// Static resources are recognised by the suffix of the query-free URL. `.../logo.png` goes
		// to `mRHttpInfoList`, while `.../api/list` goes to `mHttpInfoList`.
		if ((!httpInformationEntry.getRequestHostUrl().endsWith("jpg"))
	        	&& (!httpInformationEntry.getRequestHostUrl().endsWith("gif"))
		        && (!httpInformationEntry.getRequestHostUrl().endsWith("png"))
		        && (!httpInformationEntry.getRequestHostUrl().endsWith("bmp"))
	            && (!httpInformationEntry.getRequestHostUrl().endsWith("swf"))
	            && (!httpInformationEntry.getRequestHostUrl().endsWith("js")) 
	            && (!httpInformationEntry.getRequestHostUrl().endsWith("css")) 
	            && (!httpInformationEntry.getRequestHostUrl().endsWith("webp"))) {
	            synchronized (mHttpInfoList) {
	            	mHttpInfoList.add(httpInformationEntry);
	                httpInfoListSize++;
	            }
	        } else {
	            synchronized (mRHttpInfoList) {
	            	mRHttpInfoList.add(httpInformationEntry);
	                httpRInfoListSize++;
	            }
	        }
		// The threshold counts both lists together. For example, 60 API entries plus 41 resource
		// entries gives 101, which triggers the upload request.
		if(httpInfoListSize + httpRInfoListSize > 100){
			StatisticsService2.getInstance()
				.postMessageOnce(2);
		}
	}
    
	/**
	 * 判断URL是否在白名单内
	 * 
	 * @param sourceUrl  要检测的URL
	 * @return 是否在白名单内
	 */
	private static boolean isUrlInWhiteList(String sourceUrl) {
		// Each whitelist key is a regular expression matched against the whole normalized URL,
		// because `matches()` requires a full match rather than a substring. A key that fails to
		// compile is logged and skipped, and the remaining keys are still tried.
		String url = StatisticsUtils2.normalizeUrl(sourceUrl);
		Map<String, ?> urlWhiteList = StatisticsService2.getInstance().getConfig().getUrlWhiteList();
		if (urlWhiteList != null && !urlWhiteList.isEmpty()) {
			HashSet<String> urlWLConfig = new HashSet<String>(
					urlWhiteList.keySet());
			for (String regEx : urlWLConfig) {
				try {
					if (Pattern.compile(regEx).matcher(url).matches()) {
						return true;
					}
				} catch (Exception e) {
					Logger.error("urlWhiteList.Pattern url:" 
									+ url + " regEx:" + regEx, e);
				}
			}
		}
		return false;
	}
	
    @ReplaceCallSite
    public static com.squareup.okhttp.Call newCall(OkHttpClient client, Request request){
        if (!StatisticsUtils2.shouldSampleUrl(request.urlString())) {
            return client.newCall(request);
        }
        // The OkHttp 2 `Internal` hook is wrapped at most once. The `instanceof` check stops a
        // second wrap around an existing `SNInternal`.
        if(!(Internal.instance instanceof SNInternal)){
            Internal.instance = new SNInternal(Internal.instance);
        }
        // Sampled requests get an `SNCall` over the caller's client. Unsampled ones get the
        // client's normal call.
        return new SNCall(client,request,null);
    }

    public static okhttp3.OkHttpClient initOKHttpClient3(){
        okhttp3.OkHttpClient.Builder builder = newBuilder3();
        return builder.build();
    }


	@Deprecated
    public static okhttp3.OkHttpClient buildOKHttpClient3(okhttp3.OkHttpClient.Builder builder){
        // When HTTP data is not needed, the builder is built unchanged.
        if (!StatisticsUtils2.shouldGetHttpData()) {
            Logger.debug("[xyz,okhttp3], not need collect");
            return builder.build();
        }
        if(!(okhttp3.internal.Internal.instance instanceof SNOkHttpInternal)){
            okhttp3.internal.Internal.instance = new SNOkHttpInternal(okhttp3.internal.Internal.instance);
        }
        okhttp3.OkHttpClient client = null;
        // 未找到SNInterceptor或其不在末尾时需要添加
        boolean needAdd = true;
        // Only the first `SNInterceptor` found is examined. If it is last, the builder is used as
        // is. If it is elsewhere, it is removed and a new one is appended at the end. If none
        // exists, one is appended along with an `SNDns`.
        List<Interceptor> list = builder.interceptors();
        for(int i=0; i<list.size(); i++){
            Interceptor intercaptor = list.get(i);
            if(intercaptor instanceof SNInterceptor){
                if(i == list.size() - 1){
                    needAdd = false;
                }else{
                    needAdd = true;
                    builder.interceptors().remove(intercaptor);
                }
                break;
            }
        }
        if(needAdd){
            Logger.debug("xyz, okhttp3 needAdd interceptor");
            SNInterceptor interceptor = new SNInterceptor();
            client = builder.addInterceptor(interceptor).dns(new SNDns()).build();
            // The interceptor receives the client only after `build()`, because the client it
            // needs does not exist until then.
            interceptor.setHttpClient(client);
        }else{
            client = builder.build();
        }
        return client;
    }

	public static okhttp3.OkHttpClient.Builder newBuilder3(){
		return newBuilder3(null);
	}

	public static okhttp3.OkHttpClient.Builder newBuilder3(Dns dns){
		okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
		// The resolver is wrapped in `SNDns` only when the caller supplies one. Otherwise the
		// builder keeps OkHttp's default DNS.
		if(dns != null){
			builder.dns(new SNDns(dns));
		}
		if(!(okhttp3.internal.Internal.instance instanceof SNOkHttpInternal)){
			okhttp3.internal.Internal.instance = new SNOkHttpInternal(okhttp3.internal.Internal.instance);
		}
		SNInterceptor interceptor = new SNInterceptor();
		// Every builder made here already carries an `SNInterceptor` and an `SNProxySelector`, so
		// clients built from it are instrumented without calling `buildOKHttpClient3`.
		builder.addInterceptor(interceptor).proxySelector(new SNProxySelector());
		return builder;
	}

	@ReplaceCallSite(methodName = "newCall")
	public static Call newCall3(okhttp3.OkHttpClient client, okhttp3.Request request){
		if(StatisticsUtils2.shouldSampleUrl(request.url().toString())
			&& !StatisticsService2.isNotInitialized()){
			if (!(okhttp3.internal.Internal.instance instanceof SNOkHttpInternal)) {
				okhttp3.internal.Internal.instance = new SNOkHttpInternal(okhttp3.internal.Internal.instance);
			}
			// Every `SNInterceptor` on the client is pointed at that client before the call is
			// created.
			List<Interceptor> list = client.interceptors();
			for(int i=0; i<list.size(); i++){
				Interceptor interceptor = list.get(i);
				if(interceptor instanceof SNInterceptor){
					((SNInterceptor)interceptor).setHttpClient(client);
				}
			}
			// The real call is kept in `callRequest` under the request's hash code, and the caller
			// receives it inside an `SNCall3`.
			Call call = client.newCall(request);
			SNCall3 snCall = new SNCall3(call);
			synchronized (callRequest) {
				callRequest.put(request.hashCode(), call);
			}
			return snCall;
		}else{
			return client.newCall(request);
		}
	}


    @Deprecated
    public static Call newCall3Fake(okhttp3.OkHttpClient client, okhttp3.Request request){
        if(StatisticsUtils2.shouldSampleUrl(request.url().toString())
                && !StatisticsService2.isNotInitialized()){
            if (!(okhttp3.internal.Internal.instance instanceof SNOkHttpInternal)) {
                okhttp3.internal.Internal.instance = new SNOkHttpInternal(okhttp3.internal.Internal.instance);
            }
            // Unlike `newCall3`, this builds a new client from the caller's client with the
            // interceptor moved to or added at the end, using the same rules as
            // `buildOKHttpClient3`, and runs the request on that new client.
            okhttp3.OkHttpClient.Builder builder = client.newBuilder();
            okhttp3.OkHttpClient snClient = null;
            // 未找到SNInterceptor或其不在末尾时需要添加
            boolean needAdd = true;
            List<Interceptor> list = client.interceptors();
            for(int i=0; i<list.size(); i++){
                Interceptor intercaptor = list.get(i);
                if(intercaptor instanceof SNInterceptor){
                    if(i == list.size() - 1){
                        needAdd = false;
                    }else{
                        needAdd = true;
                        builder.interceptors().remove(intercaptor);
                    }
                    break;
                }
            }
            if(needAdd){
                SNInterceptor interceptor = new SNInterceptor();
                snClient = builder.addInterceptor(interceptor).dns(new SNDns()).build();
                interceptor.setHttpClient(snClient);
            }else{
                snClient = builder.build();
            }
            Call call = snClient.newCall(request);
            SNCall3 snCall = new SNCall3(call);
            synchronized (callRequest) {
                callRequest.put(request.hashCode(), call);
            }
            return snCall;
        }else{
            return client.newCall(request);
        }
    }

    /**
     * Webview异常采集，JS采集的异常数据，用于上传到统计服务器。
     */
    public static void SyncWebViewErrorList(WebViewErrorEntry webViewErrorEntry) {
        // Dropped when the service is disabled or not initialized.
        if (!StatisticsService2.getInstance().isEnabled()
                || StatisticsService2.isNotInitialized()) {
            return;
        }
        synchronized (mWebViewErrorInfoList) {
            // Entries are stored as JSON at once. The size check runs inside the same lock, so the
            // 11th entry triggers the upload request.
            mWebViewErrorInfoList.add(webViewErrorEntry.toJson());
            if (mWebViewErrorInfoList.size() > 10) {
                StatisticsService2.getInstance().postMessageOnce(6);
            }
        }
    }
}
