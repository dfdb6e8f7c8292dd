// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.yxpush.lib.bean.YxAppInfo;
import com.yxpush.lib.bean.YxPushConfig;
import com.yxpush.lib.inter.YxGatherInfoReceiver;
import com.yxpush.lib.inter.YxPushReceiver;
import com.yxpush.lib.inter.YxPushRegisterResultReceiver;

import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Push registration: the device token is made once and kept on the device; gatherDeviceInfo reports
 * it with the app's code and version to the push service, which answers {"token":"..."}.
 */
public class YxPushManager {

    /** getDevicePushCategory: the generic (non-maker) channel. */
    public static final int PUSH_CATEGORY_DEFAULT = 0;

    private static final String SP = "yxpush_sdk";
    private static final String HOST = System.getProperty("cloud.url", "https://push.mall.example");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static YxPushConfig sConfig;
    private static YxPushReceiver sReceiver;

    public static void initPush(Context context, YxPushConfig config, final YxPushRegisterResultReceiver receiver) {
        sConfig = config;
        final String token = getCurrentToken(context);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    receiver.onPushRegisterSuccess(token);
                }
            }
        });
    }

    public static void setPushReceiver(YxPushReceiver receiver) {
        sReceiver = receiver;
    }

    public static YxPushReceiver getPushReceiver() {
        return sReceiver;
    }

    public static synchronized String getCurrentToken(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP, Context.MODE_PRIVATE);
        String token = sp.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceToken", token).apply();
        }
        return token;
    }

    public static int getDevicePushCategory(Context context) {
        return PUSH_CATEGORY_DEFAULT;
    }

    public static void gatherDeviceInfo(Context context, YxAppInfo info, final YxGatherInfoReceiver receiver) {
        FormBody body = new FormBody.Builder()
                .add("appCode", String.valueOf(info.appCode))
                .add("appVersion", String.valueOf(info.appVersion))
                .add("deviceType", String.valueOf(info.deviceType))
                .add("devicePushToken", String.valueOf(info.devicePushToken))
                .add("env", sConfig == null ? "" : String.valueOf(sConfig.env))
                .build();
        String host = HOST.endsWith("/") ? HOST.substring(0, HOST.length() - 1) : HOST;
        CLIENT.newCall(new Request.Builder().url(host + "/yxpush/gatherDeviceInfo").post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                receiver.onGatherInfoFailure(String.valueOf(e.getMessage()));
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String text = response.body() == null ? "" : response.body().string();
                        final boolean ok = response.isSuccessful();
                        String token = "";
                        try {
                            token = new JSONObject(text).optString("token");
                        } catch (Exception e) {
                            token = "";
                        }
                        response.close();
                        final String result = token;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ok) {
                                    receiver.onGatherInfoSuccess(result);
                                } else {
                                    receiver.onGatherInfoFailure(result);
                                }
                            }
                        });
                    }
                });
    }
}
