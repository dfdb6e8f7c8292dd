/*
 * Keeps one cached access token and its expiry time, loaded from preferences in init, and renews
 * it over the network about ten minutes before it expires. refreshTokenIfNeed either requests at
 * once or schedules a delayed handler message, which handleMessage turns back into requestToken.
 * requestToken sends a signed POST, and the success callback saves the new token and expiry to the
 * fields and to preferences, schedules the next refresh and notifies the registered listeners. On
 * a network error it retries every 5 seconds, up to five times, while the token still needs a
 * refresh. init must run before any refresh, because requestToken uses the handler and context it
 * sets.
 */
package com.mivaro.cloud.security;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.DeviceUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.MD5Utils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class TokenManager implements WeakHandler.Callback {

    /**
     * What code of the handler message that triggers a scheduled token request.
     */
    private static final int MESSAGE_REQUEST_TOKEN = 0x1234;

    private WeakHandler<TokenManager> mHandler;
    private Context context;
    private String token;
    private Date expireTime;
    private CommonTaskManager mTask;
    private List<TokenListener> mListeners = new CopyOnWriteArrayList<TokenListener>();
    private boolean isRequestingToken;// If is requesting token
    private int failedTimes = 0;
    /**
     * Counts consecutive network errors. It is reset to 0 on success, after the retry cap is
     * passed, or when an error arrives while the token is still valid.
     */
    private final int MAX_FAILED_TIMES = 5;

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static TokenManager mInstance = new TokenManager();
    }

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return InstanceHolder.mInstance;
    }

    public void init(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
        mHandler = new WeakHandler<>(this);
        token = PreferenceUtils.getToken(context);
        expireTime = new Date(PreferenceUtils.getTokenExpireTime(context));
    }

    /**
     * Returns null, without starting a refresh itself, when the token is empty, has no expiry, or
     * is within 10 minutes of expiring.
     */
    public String getToken() {
        if (!isNeedRefreshToken()) {
            return token;
        }
        return null;
    }

    private boolean isNeedRefreshToken() {
        if (TextUtils.isEmpty(token)) {
            return true;
        }

        if (null == expireTime) {
            return true;
        }

        // Example: an expiry 15 minutes away gives a delay of 5 minutes, so no refresh is needed;
        // 8 minutes away gives minus 2 minutes, so a refresh is needed.
        long delay = calculateRefreshDelayedTime(expireTime);
        return delay <= 0;
    }

    /**
     * Drops the current token and requests a new one.
     */
    public void notifyTokenExpired() {
        token = null;
        expireTime = null;
        requestToken();
    }

    public void refreshTokenIfNeed() {
        if (null == context || null == mHandler) {
            LogUtils.warn("Not init yet.");
            return;
        }
        if (isNeedRefreshToken()) {
            requestToken();
        } else {
            long delay = calculateRefreshDelayedTime(expireTime);
            refreshTokenDelay(delay);
        }
    }

    /**
     * Subtracts a 10-minute margin from the time left. For example, an expiry 30 minutes from now
     * gives 20 minutes. A null expiry gives 0, which callers treat as due now.
     */
    private long calculateRefreshDelayedTime(Date expiryTime) {
        if (null == expiryTime) {
            return 0L;
        }

        return expiryTime.getTime() - System.currentTimeMillis() - 10 * 60 * 1000;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_REQUEST_TOKEN:
                requestToken();
                break;
        }
    }

    /**
     * The delay is in milliseconds, as Handler expects. Removing any pending message first keeps
     * at most one refresh scheduled.
     */
    private void refreshTokenDelay(long delaySecond) {
        mHandler.removeMessages(MESSAGE_REQUEST_TOKEN);
        mHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_TOKEN, delaySecond);
    }

    private void requestToken() {
        // Stop refresh task first
        mHandler.removeMessages(MESSAGE_REQUEST_TOKEN);

        if (isRequestingToken) {// Has a requesting, ignore this request.
            return;
        }
        // The flag is cleared in each callback path, so a request that never calls back would
        // block all later requests.
        isRequestingToken = true;

        String deviceId = DeviceUtils.getDeviceId(context);

        long currentTime = System.currentTimeMillis();
        StringBuffer signSb = new StringBuffer();
        // The device id appears twice. The server must build the same string in the same order for
        // the MD5 sign to match, and the timestamp is also sent as random.
        signSb.append(deviceId).append(context.getPackageName()).append(UrlConstants.getVerName(context))
                .append(deviceId).append(UrlConstants.GET_TOKEN_SECRET).append(currentTime);
        String signStr = MD5Utils.calculateMD5(signSb.toString());
        // add params
        mTask = new CommonTaskManager(context, UrlConstants.GET_TOKEN);
        mTask.setMethod("POST");
        // headers and params
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("deviceId", deviceId);
        reqParams.put("sign", signStr);
        reqParams.put("random", currentTime);
        mTask.setReqParams(reqParams);
        // Timeout of 5000 ms, set on the task before doExecute.
        mTask.setTimeOut(5000);
        mTask.setListener(new CommonCallBack() {

            @Override
            public void onNetResponse(JSONObject jsonObject) {
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    LogUtils.debug("Get token response, success: "
                            + (jsonObject != null && jsonObject.optBoolean("success", false)));
                }
                try {
                    // A missing data, token or expireTime field, or an unparsable date, throws.
                    // The exception is caught below, so the old token stays and no refresh is
                    // scheduled.
                    if (jsonObject.optBoolean("success", false)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String newToken = data.getString("token");
                        String expireTimeStr = data.getString("expireTime");
                        // Z expects a numeric offset such as +0800 after the milliseconds. Other
                        // forms fail to parse.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        Date newExpireTime = sdf.parse(expireTimeStr);
                        TokenManager.this.token = newToken;
                        TokenManager.this.expireTime = newExpireTime;
                        // Refresh token at 10 minutes ago for expire.
                        long delay = calculateRefreshDelayedTime(expireTime);
                        // Refresh after 10 minutes.
                        if (delay <= 0) {
                            delay = 10 * 60 * 1000;
                        }

                        PreferenceUtils.setToken(context, newToken);
                        LogUtils.debug("s");
                        PreferenceUtils.setTokenExpireTime(context, expireTime.getTime());
                        // Set next refresh time.
                        refreshTokenDelay(delay);
                        // The flag is cleared before listeners run, so a listener that asks for a
                        // new token is not ignored.
                        isRequestingToken = false;

                        // Callback token to listeners.
                        for (TokenListener listener : mListeners) {
                            listener.onTokenUpdated(newToken, expireTime);
                        }

                        failedTimes = 0;
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when success is false or parsing failed. This path schedules no retry,
                // so renewal waits for the next outside call.
                isRequestingToken = false;
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                LogUtils.error("Request token error, " + error.getMessage());
                isRequestingToken = false;
                // Retries happen only while the token is still unusable. An error during an early
                // refresh just resets the counter.
                if (isNeedRefreshToken()) {
                    failedTimes++;
                    if (failedTimes <= MAX_FAILED_TIMES) {
                        LogUtils.debug("Retry refresh token at " + failedTimes + " times 10s later.");
                        // Request token again 5s later.
                        refreshTokenDelay(10 * 500);
                    } else {
                        LogUtils.error("Retry refresh token over " + failedTimes + ".");
                        // After the sixth failure the counter resets and no retry is scheduled, so
                        // renewal waits for the next outside call.
                        failedTimes = 0;
                    }
                } else {
                    failedTimes = 0;
                }
            }
        });
        mTask.doExecute();
    }

    public void registerTokenListener(TokenListener tokenListener) {
        // Duplicates are found by equals, so the same listener is never notified twice per update.
        if (mListeners.contains(tokenListener)) {
            return;// Has a same listener, ignore.
        }
        mListeners.add(tokenListener);
    }

    public void unregisterTokenListener(TokenListener tokenListener) {
        mListeners.remove(tokenListener);
    }

    public interface TokenListener {
        void onTokenUpdated(String token, Date expireTime);
    }

}
