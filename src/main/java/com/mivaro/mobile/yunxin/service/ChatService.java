package com.mivaro.mobile.yunxin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The customer-service chat session. Started with "source" = "login" (or with no source, after a
 * token refresh) it signs the user in to the chat service with YunXinConfig's token and loads the
 * user's messages; the unread count is announced as a MessageEvent. "logout" ends the session and
 * forgets the messages. The chat service is at the cloud setting (system property cloud.url).
 */
public class ChatService extends Service {

    public static final String HOST = System.getProperty("cloud.url", "https://yunxin.mall.example");

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final List<JSONObject> MESSAGES = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** The messages of the signed-in user, newest first ({"title","content","time","read"}). */
    public static List<JSONObject> getMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    /** Marks every message read and tells the app there is nothing unread. */
    public static void markAllRead() {
        synchronized (MESSAGES) {
            for (JSONObject message : MESSAGES) {
                try {
                    message.put("read", true);
                } catch (Exception e) {
                    LogUtils.error("markAllRead " + e);
                }
            }
        }
        YXUserService.getInstance().updateMessage(new MessageEvent(0, ""));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String source = intent == null ? null : intent.getStringExtra("source");
        if ("logout".equals(source)) {
            MESSAGES.clear();
            YXUserService.getInstance().updateMessage(new MessageEvent(0, ""));
            stopSelf(startId);
        } else {
            login(startId);
        }
        return START_NOT_STICKY;
    }

    private static String url(String path) {
        return (HOST.endsWith("/") ? HOST.substring(0, HOST.length() - 1) : HOST) + path;
    }

    private void login(final int startId) {
        YunXinConfig config = YunXinConfig.getInstance();
        String userId = YXUserService.getInstance().getUserId();
        FormBody body = new FormBody.Builder()
                .add("appCode", config.getAppCode())
                .add("userId", userId == null ? "" : userId)
                .add("thirdToken", String.valueOf(config.getThirdToken()))
                .add("pushToken", String.valueOf(config.getPushToken()))
                .add("dfpToken", config.getDfpToken())
                .add("detect", config.getDetect())
                .build();
        CLIENT.newCall(new Request.Builder().url(url("/yunxin/login")).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.warn("chat login failed: " + e);
                stopSelf(startId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                try {
                    JSONArray list = new JSONObject(text).optJSONArray("messages");
                    int unread = 0;
                    synchronized (MESSAGES) {
                        MESSAGES.clear();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject message = list.getJSONObject(i);
                            MESSAGES.add(message);
                            if (!message.optBoolean("read")) {
                                unread++;
                            }
                        }
                    }
                    YXUserService.getInstance().updateMessage(
                            unread == 0 ? new MessageEvent(0, "") : new MessageEvent(1, String.valueOf(unread)));
                } catch (Exception e) {
                    LogUtils.warn("chat login answer unreadable: " + (TextUtils.isEmpty(text) ? e : text));
                }
                stopSelf(startId);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
