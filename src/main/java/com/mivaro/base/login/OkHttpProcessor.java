/*
 * Implements IhttpProcessor over one OkHttpClient. get and post turn the parameter map into a
 * query or a form body, copy the headers, and hand the request to execute. execute checks
 * connectivity and then enqueues the call asynchronously. Every outcome, including a malformed
 * URL, is posted through mMainHandler, so ICallBack methods always run on the main thread and
 * callBack must not be null. Cookie handling is delegated to HttpCookieUtil.instance, whose jar
 * and persistor are read at each use; while they are null, cookies are neither stored nor sent.
 */
package com.mivaro.base.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.httpwrapper.httpinterface.IhttpProcessor;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.utils.HttpCookieUtil;
import com.mivaro.base.login.utils.LogX;
import com.mivaro.mobile.login.util.UIHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The login requests' transport over okhttp3. Forms are posted url-encoded, GET parameters go into
 * the query. The login session lives in cookies, in HttpCookieUtil's cookie jar (the store that
 * CommonOkHttpClient sends from too): every cookie a login service sets, and every one added with
 * addCookie, is sent with all later requests, and the persistent ones are kept for the next start.
 * Results reach the callback on the main thread: onSuccess with the body of a 2xx answer, onFailed
 * otherwise, noNetWork when the device is offline.
 */
public class OkHttpProcessor implements IhttpProcessor {
    private static final String TAG = "OkHttpProcessor";
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread made the
     * request.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient;

    public OkHttpProcessor() {
        // A server that does not connect or answer within 30 seconds ends in onFailure.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Without a shared jar, cookies from the response are dropped.
                        if (HttpCookieUtil.instance.cookieJar != null) {
                            HttpCookieUtil.instance.cookieJar.saveFromResponse(url, cookies);
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // An empty list, not null, means the request goes out with no cookies.
                        return HttpCookieUtil.instance.cookieJar == null ? new ArrayList<Cookie>()
                                : HttpCookieUtil.instance.cookieJar.loadForRequest(url);
                    }
                })
                .build();
    }

    @Override
    public void get(String url, Map<String, Object> heads, Map<String, Object> params, ICallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse gives null for a malformed or non-http(s) URL; the caller gets onFailed
        // and no request is made.
        if (httpUrl == null) {
            deliverFailed(callBack, "bad url: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are encoded into the query; a null value is sent as the text "null",
                // unlike post, which leaves null values out.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        addHeaders(builder, heads);
        execute(builder.build(), callBack);
    }

    @Override
    public void post(String url, Map<String, Object> heads, Map<String, Object> params, ICallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are left out, so their keys do not appear in the form.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request.Builder builder;
        try {
            // Request.Builder.url throws IllegalArgumentException for an unusable URL; that
            // becomes an onFailed callback.
            builder = new Request.Builder().url(url).post(form.build());
        } catch (IllegalArgumentException e) {
            deliverFailed(callBack, "bad url: " + url);
            return;
        }
        addHeaders(builder, heads);
        execute(builder.build(), callBack);
    }

    /**
     * Adds (or replaces) a cookie sent with every later request and kept for the next start; a null
     * value adds none.
     */
    @Override
    public void addCookie(int type, String key, String value) {
        // The type argument is not used, and a null value adds nothing.
        if (value != null && HttpCookieUtil.instance.mSharedPrefsCookiePersistor != null) {
            HttpCookieUtil.instance.mSharedPrefsCookiePersistor.addCookieByNameAndValue(key, value);
        }
    }

    /**
     * Nothing to do: the cookie jar keeps the login's cookies as they arrive.
     */
    @Override
    public void saveAllCookie() {
    }

    @Override
    public void clearAllCookie() {
        if (HttpCookieUtil.instance.cookieJar != null) {
            // The jar is shared, so this also empties what other clients using HttpCookieUtil
            // send.
            HttpCookieUtil.instance.cookieJar.clear();
        }
    }

    @Override
    public void saveAllCookieFromWebView(Map<String, String> cookieMap) {
        if (cookieMap != null) {
            for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
                // Each entry goes through addCookie, so entries with null values are skipped.
                addCookie(1, entry.getKey(), entry.getValue());
            }
        }
    }

    private void addHeaders(Request.Builder builder, Map<String, Object> heads) {
        if (heads != null) {
            for (Map.Entry<String, Object> entry : heads.entrySet()) {
                // header() replaces any earlier value of the same name, and each value is sent as
                // its String.valueOf text.
                builder.header(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    private void execute(Request request, final ICallBack callBack) {
        // When offline, the request is never sent and only noNetWork is delivered.
        if (!isNetworkConnected()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.noNetWork();
                }
            });
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogX.e(TAG, "request failed: " + e);
                // Some IOExceptions have no message, so the exception's own text is used instead.
                deliverFailed(callBack, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read on okhttp's thread before posting, since it can be read
                    // only once and not after close. It is read even when the status is not 2xx.
                    final String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(body);
                            }
                        });
                    } else {
                        // For a non-2xx answer only the status code is passed on, e.g. "HTTP 404",
                        // and the body is dropped.
                        deliverFailed(callBack, "HTTP " + response.code());
                    }
                } catch (IOException e) {
                    deliverFailed(callBack, e.toString());
                } finally {
                    // Closing in finally frees the connection even when reading the body throws.
                    response.close();
                }
            }
        });
    }

    private void deliverFailed(final ICallBack callBack, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed(message);
            }
        });
    }

    private boolean isNetworkConnected() {
        Context context = LoginConfigManage.getInstance().getmContext();
        // Without a configured context the device counts as online, so requests still go out.
        return context == null || UIHelper.isNetworkConnected(context);
    }
}
