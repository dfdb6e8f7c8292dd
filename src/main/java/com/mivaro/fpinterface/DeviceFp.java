/*
 * Posts the device's traits to the token endpoint with OkHttp and turns a 2xx JSON answer carrying
 * a non-empty token into a Fingerprint. Every outcome, success or failure, reaches FpInitCallback
 * through the MAIN handler. Callbacks therefore never run on OkHttp's threads, and a failure found
 * before the request is sent is still delivered later, not inline.
 */
package com.mivaro.fpinterface;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.odin.utils.DeviceUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Device fingerprint client: init sends the device's traits to the fingerprint service, which
 * answers {"token":"..."}; the token is handed to the callback (on the main thread) as a
 * DeviceFpInter. The service is at the cloud setting (system property cloud.url).
 */
public class DeviceFp {

    /**
     * Sent as the lower-cased enum name in the "env" field, so PRE becomes "pre"; a null env is
     * sent as "null".
     */
    public enum ENV {
        SIT, PRE, PRD, PREN
    }

    /**
     * Read once when the class loads, so setting cloud.url afterwards does not change the
     * endpoint.
     */
    private static final String HOST = System.getProperty("cloud.url", "https://dfp.mall.example");
    private static final String TOKEN_PATH = "/dfp/getToken";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param extras further traits to send, may be null
     */
    public static void init(Context context, final FpInitCallback callback, String appCode, ENV env, Map<String, String> extras) {
        if (context == null) {
            fail(callback, "no context to read the device from");
            return;
        }
        // A null appCode is sent as an empty field, while null Build values become the text "null"
        // through String.valueOf.
        FormBody.Builder form = new FormBody.Builder()
                .add("appCode", appCode == null ? "" : appCode)
                .add("env", String.valueOf(env).toLowerCase())
                .add("odin", DeviceUtil.getDeviceInfo(context))
                .add("brand", String.valueOf(Build.BRAND))
                .add("model", String.valueOf(Build.MODEL))
                .add("osVersion", String.valueOf(Build.VERSION.RELEASE));
        // Extras are appended after the fixed fields; FormBody keeps duplicates, so an extra named
        // like a fixed field is sent twice rather than replacing it.
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request;
        // Request.Builder.url throws IllegalArgumentException when HOST is not a valid http or
        // https URL; catching it turns a bad cloud.url into an onFail instead of a crash.
        try {
            request = new Request.Builder().url(trimSlash(HOST) + TOKEN_PATH).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            fail(callback, e.toString());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    // Only a 2xx answer is parsed; any other status leaves the token empty, so
                    // HTTP 500 reports "no fingerprint token (HTTP 500)". A 2xx body without a
                    // token field also yields "" through optString.
                    String token = response.isSuccessful() ? new JSONObject(body).optString("token") : "";
                    if (TextUtils.isEmpty(token)) {
                        fail(callback, "no fingerprint token (HTTP " + response.code() + ")");
                    } else {
                        final DeviceFpInter fpInter = new Fingerprint(token);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(fpInter);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches IOException from reading the body and JSONException from a non-JSON
                    // body, reporting both through onFail.
                    fail(callback, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * The callback is only dereferenced inside the posted runnable, so it must be non-null or the
     * main thread throws.
     */
    private static void fail(final FpInitCallback callback, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(msg);
            }
        });
    }

    /**
     * Drops one trailing slash so a host configured with a final "/" does not yield
     * "//dfp/getToken".
     */
    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static class Fingerprint implements DeviceFpInter {
        private final String token;

        Fingerprint(String token) {
            this.token = token;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public void getToken(final FpTokenCallback callback) {
            // Posted even when called on the main thread, so the callback runs after the caller
            // returns; the token is never empty here because init checks it.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
        }
    }
}
