/*
 * Lazily builds one shared OkHttpClient with retry on connection failure, a UrlParamsInterceptor
 * and the timeouts from Constant, then sends requests through it. Callers get the object from
 * getInstance and hand sendRequest a Request and a JsonCallBack; it logs the URL and queues the
 * call, so the callback fires when OkHttp finishes.
 */
package com.mivaro.player.http;

import com.mivaro.aiheadset.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile OkHttpUtils instance;

    private OkHttpClient client;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)  
                .addInterceptor(new UrlParamsInterceptor())
                .connectTimeout(Constant.DEFAULT_CONNECTION_TIME_OUT, TimeUnit.SECONDS) 
                .writeTimeout(Constant.DEFAULT_WRITE_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(Constant.DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public void sendRequest(Request request, JsonCallBack callback) {
        LogUtils.debug("url == " + request.url().toString());
        // enqueue returns at once; the JsonCallBack is invoked later on an OkHttp worker thread,
        // not the caller's thread.
        client.newCall(request).enqueue(callback);
    }
}
