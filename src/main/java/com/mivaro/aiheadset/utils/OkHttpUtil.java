/*
 * Sends GET requests through one shared OkHttp client and reports to a NetCallBack. getAsync
 * parses the url, appends the map as query parameters and queues the call, then sends transport
 * errors, non-2xx codes and unreadable bodies to onFailure and the body text to onSucceed.
 * cancelRequest works on the same client, so it stops requests queued by any caller.
 */
package com.mivaro.aiheadset.utils;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests on one shared client. Callbacks run on OkHttp's worker thread.
 */
public class OkHttpUtil {

    /**
     * Built once at class load and shared by every call; connecting and each read may wait up to
     * 15 seconds before failing.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Sends url with params (may be null) as its query. A reply other than 2xx, or an unreadable
     * body, reaches onFailure.
     */
    public static void getAsync(String url, Map<String, String> params, final NetCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            if (callBack != null) {
                // Reported at once on the calling thread, not a worker thread, since no call was
                // queued.
                callBack.onFailure(new IOException("Bad url " + url));
            }
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        LogUtils.debug("GET " + request.url());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (callBack == null) {
                    // Closing releases the connection even though nobody reads the body.
                    response.close();
                    return;
                }
                try {
                    if (!response.isSuccessful()) {
                        // isSuccessful covers codes 200 to 299; a 404, say, reaches onFailure as
                        // "Response code is 404".
                        throw new IOException("Response code is " + response.code());
                    }
                    // string() reads the whole body into memory and may throw IOException, caught
                    // below.
                    callBack.onSucceed(response.body().string());
                } catch (IOException e) {
                    callBack.onFailure(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels every request still queued or running.
     */
    public static void cancelRequest() {
        CLIENT.dispatcher().cancelAll();
    }
}
