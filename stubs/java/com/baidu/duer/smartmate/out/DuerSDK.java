// Stand-in for the speaker SDK's entry points: login state, the account's speaker list and user info, device handles, web pages; answers come from the simulated speaker, asynchronously on the main looper.
package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.bean.DeviceBean;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;

import org.json.JSONArray;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuerSDK {
    private static final long NOT_LOGIN = 401;
    private static final Map<String, DuerDevice> DEVICES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Starts the SDK for this process; device handles of an earlier start are dropped. */
    public static void initialize(Context context) {
        DuerApp.getInstance().init(context);
        synchronized (DEVICES) {
            disconnectAll();
            DEVICES.clear();
        }
    }

    public static void uninitialize(Context context) {
        disconnectAll();
    }

    private static void disconnectAll() {
        synchronized (DEVICES) {
            for (DuerDevice d : DEVICES.values()) {
                d.disconnect();
            }
        }
    }

    public static void closeAllLogs(boolean close) {
        DuerApp.getInstance().setLogsClosed(close);
    }

    public static boolean isLogin() {
        return DuerApp.getInstance().isLogin();
    }

    /**
     * Signs the maker account in with the shop account's auth code: the SDK then holds an access
     * token, and the callback gets a maker auth code the app's cloud exchanges for the binding.
     */
    public static void login(Activity activity, final String authCode, final IResponseWithParamCallback<String> callback) {
        post(() -> {
            // without a shop auth code the SDK's own sign-in page would ask the user: the stand-in signs the
            // simulated account in directly (sign-in is not rebuilt)
            SimulatedSpeaker s = SimulatedSpeaker.get();
            DuerApp.getInstance().setAccessToken("at-" + s.getAccountUid() + "-" + randomHex());
            callback.onSuccess("ac-" + randomHex());
        });
    }

    private static String randomHex() {
        byte[] b = new byte[8];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public static void logout(Context context, final LogoutAccountCallback callback) {
        DuerApp.getInstance().setAccessToken(null);
        disconnectAll();
        if (callback != null) {
            post(callback::onComplete);
        }
    }

    public static void asyncGetCurrentBaiduUserInfo(Context context, final IResponseWithParamCallback<BaiduUserInfo> callback) {
        post(() -> {
            if (!isLogin()) {
                callback.onError(NOT_LOGIN, "not logged in");
                return;
            }
            SimulatedSpeaker s = SimulatedSpeaker.get();
            callback.onSuccess(new BaiduUserInfo(s.getAccountUid(), s.getAccountName(), ""));
        });
    }

    /** The speakers bound to the account whose client id is one of those asked for. */
    public static void getDeviceListByClientId(Context context, String[] clientIds,
                                               final IResponseWithParamCallback<List<DeviceBean>> callback) {
        final List<String> wanted = clientIds == null ? new ArrayList<String>() : Arrays.asList(clientIds);
        post(() -> {
            if (!isLogin()) {
                callback.onError(NOT_LOGIN, "not logged in");
                return;
            }
            List<DeviceBean> list = new ArrayList<>();
            SimulatedSpeaker s = SimulatedSpeaker.get();
            if (s.isBound() && wanted.contains(s.getClientId())) {
                list.add(new DeviceBean(s.getDeviceId(), s.getClientId(), s.getName(), s.getMac(), 0));
            }
            callback.onSuccess(list);
        });
    }

    /** One handle per speaker id and client id, so the same speaker is always the same object. */
    public static DuerDevice getDuerDevice(String cuid, String clientId) {
        String key = cuid + "|" + clientId;
        synchronized (DEVICES) {
            DuerDevice device = DEVICES.get(key);
            if (device == null) {
                device = new DuerDevice(cuid, clientId);
                DEVICES.put(key, device);
            }
            return device;
        }
    }

    /**
     * Withdraws the account's authorization of the given client ids (a JSON array); the SDK is
     * logged out when it was authorized for any of them.
     */
    public static void unOauthFromBaidu(Context context, String bduss, String clientIdsJson, final IResponseCallback callback) {
        final List<String> clients = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(clientIdsJson);
            for (int i = 0; i < array.length(); i++) {
                clients.add(array.getString(i));
            }
        } catch (Exception e) {
            post(() -> callback.onError(400, "bad client id list"));
            return;
        }
        post(() -> {
            if (!isLogin()) {
                callback.onError(NOT_LOGIN, "not logged in");
                return;
            }
            if (clients.isEmpty()) {
                callback.onError(400, "no client id");
                return;
            }
            DuerApp.getInstance().setAccessToken(null);
            callback.onSuccess();
        });
    }

    /**
     * A page of the speaker's dialogue history older than lastCursor (null: the newest): a JSON array, newest
     * first, of {messageId (the cursor), createTime, name (render kind), payload (the render payload JSON)}.
     */
    public static void getChatHistory(Context context, final String clientId, final String deviceId,
                                      final String lastCursor, final int count,
                                      final IResponseWithParamCallback<String> callback) {
        post(() -> {
            SimulatedSpeaker s = SimulatedSpeaker.get();
            if (!isLogin()) {
                callback.onError(NOT_LOGIN, "not logged in");
            } else if (!s.isBound() || !s.getDeviceId().equals(deviceId) || !s.getClientId().equals(clientId)) {
                callback.onError(404, "unknown device");
            } else {
                callback.onSuccess(s.chatHistory(lastCursor, count));
            }
        });
    }

    public static Fragment getDuerWebViewFragment(WebType type, Context context) {
        return WebViewFragment.newInstance(type, null);
    }

    public static Fragment getDuerWebViewFragment(WebType type, Context context, DuerDevice device) {
        return WebViewFragment.newInstance(type, device == null ? null : device.getDeviceId());
    }

    public static void setFamilyLocationInfo(Context context, final double latitude, final double longitude,
                                             final String address, final IResponseCallback callback) {
        post(() -> {
            if (!isLogin()) {
                callback.onError(NOT_LOGIN, "not logged in");
            } else if (TextUtils.isEmpty(address)) {
                callback.onError(400, "empty address");
            } else {
                SimulatedSpeaker.get().setFamilyLocation(latitude, longitude, address);
                callback.onSuccess();
            }
        });
    }

    public static void setCompanyLocationInfo(Context context, final double latitude, final double longitude,
                                              final String address, final IResponseCallback callback) {
        post(() -> {
            if (!isLogin()) {
                callback.onError(NOT_LOGIN, "not logged in");
            } else if (TextUtils.isEmpty(address)) {
                callback.onError(400, "empty address");
            } else {
                SimulatedSpeaker.get().setCompanyLocation(latitude, longitude, address);
                callback.onSuccess();
            }
        });
    }
}
