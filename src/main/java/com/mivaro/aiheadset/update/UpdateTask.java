/*
 * Builds a GET URL from an update address, four query parameters that name this app, and the
 * subclass's own parameters, then sends it on a shared OkHttp client. The reply is passed to
 * UpdateCallBack. Subclasses call request from their constructors, so the check starts as soon as
 * a task is made, and the callback runs on OkHttp's thread.
 */
package com.mivaro.aiheadset.update;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;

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
 * GET to an update address with the app's common parameters; the reply goes to the callback.
 */
abstract class UpdateTask {

    /**
     * One static client serves every task, so connections and threads are reused; each connect and
     * each read is limited to 15 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    void request(Context context, String url, Map<String, String> params, final UpdateCallBack callBack) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("appid", context.getPackageName())
                .addQueryParameter("appversion", ApkUtils.getAppVersionName(context))
                .addQueryParameter("appplt", "android")
                .addQueryParameter("format", "json");
        // addQueryParameter appends rather than replaces, so a key here that repeats a common one
        // appears twice in the URL.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        LogUtils.debug("Update check " + request.url());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callBack.onNetErrorResponse(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Replies outside 200–299, such as 404, go to the error callback as the text
                // "Response code is 404".
                if (response.isSuccessful()) {
                    callBack.onNetResponse(response);
                } else {
                    callBack.onNetErrorResponse("Response code is " + response.code());
                }
                // The response is closed as soon as the callback returns, so the body must be read
                // inside onNetResponse, not later.
                response.close();
            }
        });
    }
}
