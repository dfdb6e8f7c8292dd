/*
 * One shared OkHttpClient, built once in the static block with a persistent cookie jar and
 * 30-second timeouts, runs every request asynchronously. get, post and requestForHeadset all go
 * through send. On the OkHttp thread, send reads the body and the Set-Cookie headers, closes the
 * response and turns a non-2xx status into a failure. It hands everything else to deliverResponse,
 * which posts to the main thread. There, the raw flag and the handle's class decide whether the
 * body is parsed by Gson, passed on as is, or routed by whether it is a JSON object with a code
 * key.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeHandleCookieListener;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一的 okhttp 客户端，cookie 持久化在 "CookiePersistence" 首选项中。回调都在主线程：
 * <ul>
 * <li>网络异常：onFailure(OkHttpException(-1))；HTTP 状态非 2xx 或空应答：onFailure(-3)；</li>
 * <li>post/get：给了解析类时按 Gson 解析后 onSuccess(对象)，解析失败 onFailure(-2)；没给解析类时，
 * 应答是带 "code" 的 JSON 对象则 onSuccess(原文)，否则 onCommonResponse(原文)；</li>
 * <li>requestForHeadset：应答原文一律 onCommonResponse。</li>
 * </ul>
 */
public class CommonOkHttpClient {

    private static final String TAG = "CommonOkHttpClient";
    /**
     * Seconds, used alike for the connect, read and write timeouts.
     */
    private static final int TIME_OUT = 30;

    /**
     * Codes carried in OkHttpException: -1 for an IOException from OkHttp, -2 for a Gson error or
     * a null parse result, -3 for a non-2xx status or an empty body.
     */
    public static final int NETWORK_ERROR = -1;
    public static final int JSON_ERROR = -2;
    public static final int OTHER_ERROR = -3;

    /**
     * Public and static, so other code can reach the same persisted cookies that the client's jar
     * uses.
     */
    public static SharedPrefsCookiePersistor mSharedPrefsCookiePersistor;
    private static OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread, whatever thread
     * OkHttp finishes on.
     */
    private static Handler mDeliveryHandler = new Handler(Looper.getMainLooper());

    static {
        // Runs at class load, so AiSoundboxApplication.getInstance() must already return a context
        // the first time this class is touched.
        mSharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(AiSoundboxApplication.getInstance());
        mOkHttpClient = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), mSharedPrefsCookiePersistor))
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .followRedirects(true)
                .build();
    }

    public static OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * get and post behave the same; the HTTP method comes from the Request, so a POST request
     * passed to get still posts.
     */
    public static Call get(Request request, DisposeDataHandle handle) {
        return send(request, handle, false);
    }

    public static Call post(Request request, DisposeDataHandle handle) {
        return send(request, handle, false);
    }

    /**
     * 耳机云接口：应答原文交给 onCommonResponse，由调用方解析。
     */
    public static Call requestForHeadset(Request request, DisposeDataHandle handle) {
        return send(request, handle, true);
    }

    /**
     * Returns the Call at once so the caller can cancel it. OkHttp reports a cancelled call
     * through onFailure, so it arrives as NETWORK_ERROR.
     */
    private static Call send(Request request, final DisposeDataHandle handle, final boolean rawResponse) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogX.e(TAG, "request failed: " + call.request().url() + " " + e);
                deliverFailure(handle, new OkHttpException(NETWORK_ERROR, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                // Copied into a new list that the main-thread runnable later reads.
                ArrayList<String> cookies = new ArrayList<String>(response.headers("Set-Cookie"));
                try {
                    // Reads the whole body into memory. The finally block closes the response even
                    // if reading throws.
                    body = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                // The status is checked after the body was read. For example, a 404 gives
                // OTHER_ERROR with the code and the server's message, and the body is discarded.
                if (!response.isSuccessful()) {
                    deliverFailure(handle, new OkHttpException(OTHER_ERROR, response.code() + " " + response.message()));
                    return;
                }
                deliverResponse(handle, body, cookies, rawResponse);
            }
        });
        return call;
    }

    /**
     * A null handle or a null listener drops the failure without notice.
     */
    private static void deliverFailure(final DisposeDataHandle handle, final OkHttpException exception) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handle != null && handle.mListener != null) {
                    handle.mListener.onFailure(exception);
                }
            }
        });
    }

    private static void deliverResponse(final DisposeDataHandle handle, final String body,
                                        final ArrayList<String> cookies, final boolean rawResponse) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same null guard as deliverFailure, so nothing is delivered, not even cookies.
                if (handle == null || handle.mListener == null) {
                    return;
                }
                DisposeDataListener listener = handle.mListener;
                // Cookie listeners get the Set-Cookie values before any other callback, even when
                // the body later proves empty or unparsable.
                if (listener instanceof DisposeHandleCookieListener) {
                    ((DisposeHandleCookieListener) listener).onCookie(cookies);
                }
                // A whitespace-only body such as "  \n" counts as empty. This check runs before
                // the raw path, so requestForHeadset also reports it as a failure.
                if (body == null || body.trim().length() == 0) {
                    listener.onFailure(new OkHttpException(OTHER_ERROR, "empty response"));
                    return;
                }
                // Raw mode skips both Gson and the code check.
                if (rawResponse) {
                    listener.onCommonResponse(body);
                    return;
                }
                if (handle.mClass != null) {
                    Object obj;
                    try {
                        // A new Gson is created for each response, and any exception, such as a
                        // syntax error, becomes JSON_ERROR.
                        obj = new Gson().fromJson(body, handle.mClass);
                    } catch (Exception e) {
                        listener.onFailure(new OkHttpException(JSON_ERROR, e));
                        return;
                    }
                    // Gson returns null for a body such as the literal null; that is reported as a
                    // failure, not passed to onSuccess.
                    if (obj == null) {
                        listener.onFailure(new OkHttpException(JSON_ERROR, "empty response"));
                    } else {
                        listener.onSuccess(obj);
                    }
                    return;
                }
                // With no target class, a body like {"code":"0"} goes to onSuccess as the raw
                // string. An array, plain text or an object without code goes to onCommonResponse.
                if (hasCode(body)) {
                    listener.onSuccess(body);
                } else {
                    listener.onCommonResponse(body);
                }
            }
        });
    }

    /**
     * Any parse failure counts as having no code, so only a top-level JSON object can qualify.
     */
    private static boolean hasCode(String body) {
        try {
            return new JSONObject(body).has("code");
        } catch (Exception e) {
            return false;
        }
    }
}
