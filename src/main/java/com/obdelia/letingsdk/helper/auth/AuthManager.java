/*
 * Authenticates a user with the cloud service and sends authorized requests, re-authenticating
 * once when a reply's "code" is not "200". init resolves the uid, writes token, uid and hashed
 * logid headers into HttpClient2, and either reports success at once from a valid stored token or
 * calls auth. Replies travel through the ResponseCallback fields: authCallback saves the token and
 * posts 0 or 1 to mainHandler for the init callback. checkAuthCallback screens requestPlayUrl
 * replies and hands failures to retryAuth, whose authRetryCallback resends the original URL to
 * retryCallback. deliverResult ends each request, posting message 2 or 3 unless callbackOnThread
 * is set. The headers map is rebuilt after every token change.
 */
package com.obdelia.letingsdk.helper.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.letingsdk.helper.CommonDefine;
import com.obdelia.letingsdk.helper.DeviceIdUtil;
import com.obdelia.letingsdk.helper.HttpClient2;
import com.obdelia.letingsdk.helper.ObdeliaLogger;
import com.obdelia.letingsdk.helper.PreferenceHelper;
import com.obdelia.letingsdk.helper.token.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthManager {
    private static AuthManager instance = null;
    /**
     * Every URL in this class is built on this base, which the "cloud.url" system property can
     * override when the class loads.
     */
    private static String baseUrl = System.getProperty("cloud.url", "https://app.obdelia.io");
    private String uid = "";
    private String appId = "";
    private String appSecret= "";
    private CommonDefine.BooleanCallback sdkCallback = null;
    /**
     * When true, results go to the caller on whatever thread delivered the HTTP reply; when false
     * they are posted through mainHandler.
     */
    private boolean callbackOnThread = false;   //是否在当前线程中返回result
    private TokenStore tokenStore = new TokenStore();
    private Map<String, String> headers = new HashMap<>();
    private Context context = null;
    private String pendingLogId = "";
    private boolean hasPresetUid = false;   //用户指定uid
    private int retryCount = 1;
    /**
     * Blocks the init callback in mainHandler cases 0 and 1; init resets it to false.
     */
    private Boolean stopped = false;

    public static AuthManager getInstance() {
        if(instance == null)
            instance = new AuthManager();
        return instance;
    }

    private AuthManager() {
    }


    /**
     * An empty uid falls back to the stored "obdelia_uid", then to the device id, which is
     * persisted for later runs. A preset uid is not stored. This always returns true; the real
     * result goes to callback.
     */
    public boolean init(Context context, String appId, String appSecret, String uid, CommonDefine.BooleanCallback callback) {
        this.stopped = false;
        this.context = context;
        this.sdkCallback = callback;
        this.appId = appId;
        this.appSecret = appSecret;
        //uid解析
        if(TextUtils.isEmpty(uid)) {
            this.hasPresetUid = false;
            this.uid = PreferenceHelper.getInstance().getString("obdelia_uid");
            if(TextUtils.isEmpty(this.uid)) {
                ObdeliaLogger.log("obdelia", "uidinfo is empty");
                this.uid = DeviceIdUtil.getDeviceId(context);
                PreferenceHelper.getInstance().putString("obdelia_uid", this.uid);
            }
        }
        else {
            this.hasPresetUid = true;
            this.uid = uid;
        }
        ObdeliaLogger.log("obdelia", "uidinfo:" + this.uid);
        // The validity check comes before refreshHeaders so the stored token goes into the headers
        // either way. A valid token with a null callback still falls through to auth.
        boolean hasTmpToken = this.tokenStore.isValid();
        this.refreshHeaders();
        if(hasTmpToken && callback != null)
            callback.callback(true);
        else
            AuthManager.getInstance().auth(appId, appSecret, this.authCallback);
        return true;
    }

    public void release() {
        this.sdkCallback = null;
        this.context = null;
    }

    public void auth(String appId, String appSecret, CommonDefine.ResponseCallback callback) {
        // An empty body makes this a GET, and a null ResultCallback is passed because the outcome
        // goes to the ResponseCallback. If send returns -1, authCallback reports STATE_ERROR
        // directly, so the init callback still receives false.
        CommonDefine.HttpRequest request = buildRequest(String.format("%s/auth?uid=%s&appid=%s&app_secret=%s", baseUrl, uid, appId, appSecret), "", (CommonDefine.ResultCallback)null);
        if(HttpClient2.getInstance().send(request, callback, true) == -1)
            this.authCallback.onResponse(request, CommonDefine.HTTP_STATE.STATE_ERROR);
    }

    public boolean requestPlayUrl(String sid, CommonDefine.ResultCallback callback) {
        CommonDefine.HttpRequest request = buildRequest(String.format("%s/play/url?sid=%s", baseUrl, sid), "", callback);
        // Returns false only when send returns -1. The reply goes through checkAuthCallback, which
        // may re-authenticate before the caller hears anything.
        return this.sendRequest(request);
    }

    private boolean sendRequest(CommonDefine.HttpRequest request) {
        return HttpClient2.getInstance().send(request, checkAuthCallback, true) != -1;
    }


    private void refreshHeaders() {
        this.headers.clear();
        this.headers.put("token", tokenStore.getToken());
        this.headers.put("uid", this.uid);
        // Example: appId "a1", uid "u9" and time 12345 give "a1_u9_12345", which is then hashed,
        // so each header refresh produces a new logid.
        String logid = String.format("%s_%s_%s", this.appId, this.uid, "" + System.currentTimeMillis());
        ObdeliaLogger.log("obdelia", "logid:" + logid);
        this.headers.put("logid", HashUtil.hash(logid));    //源为appid_uid_timestamp
        ObdeliaLogger.log("obdelia", "logid:" + this.headers.get("logid"));
        HttpClient2.getInstance().setHeaders(this.headers);
    }

    private void retryAuth(CommonDefine.HttpRequest request) {
        String authUrl = String.format("%s/auth?uid=%s&appid=%s&app_secret=%s", baseUrl, uid, appId, appSecret);
        // The token is cleared and the headers rebuilt first, so the auth request goes out with
        // headers made after the old token was dropped.
        tokenStore.clear();
        this.refreshHeaders();
        // The same request object is reused, so its callback and requestId survive the detour
        // through the auth endpoint.
        request.backupUrl = request.url;    //依次获取到次请求在记录原requrl，当重获token之后继续原请求
        request.url = authUrl;
        HttpClient2.getInstance().send(request, this.authRetryCallback);
    }

    private CommonDefine.ResponseCallback authCallback = new CommonDefine.ResponseCallback() {
        @Override
        public void onResponse(CommonDefine.HttpRequest request, CommonDefine.HTTP_STATE responseResult) {
            // The values 0 for failure and 1 for success match mainHandler's cases for the init
            // callback.
            int nResultCode = 0;
            if(responseResult == CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                nResultCode = 1;
                // The raw response is stored before the headers are rebuilt, so requests sent
                // after this carry the new token.
                tokenStore.save(request.response);
                refreshHeaders();
            }
            // Posting to the handler runs sdkCallback on the looper thread that built this
            // singleton, not on the HTTP thread.
            mainHandler.sendEmptyMessage(nResultCode);
        }
    };

    private CommonDefine.ResponseCallback authRetryCallback = new CommonDefine.ResponseCallback() {
        @Override
        public void onResponse(CommonDefine.HttpRequest request, CommonDefine.HTTP_STATE responseResult) {
            if(responseResult == CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                tokenStore.save(request.response);
                refreshHeaders();
                // The resend goes to retryCallback, which never calls retryAuth, so each request
                // re-authenticates at most once.
                request.url = request.backupUrl;
                HttpClient2.getInstance().send(request, retryCallback);
            }
            else {
                // When re-authentication fails, the caller receives empty data and STATE_ERROR
                // with its original requestId.
                if(callbackOnThread)
                    request.callback.callback("", CommonDefine.HTTP_STATE.STATE_ERROR, request.requestId);
                else {
                    Message msg = Message.obtain(mainHandler, 2, request);
                    mainHandler.sendMessage(msg);
                }
            }
        }
    };

    private CommonDefine.ResponseCallback checkAuthCallback = new CommonDefine.ResponseCallback() {
        @Override
        public void onResponse(CommonDefine.HttpRequest request, CommonDefine.HTTP_STATE responseResult) {
            if(request == null) return;
            try {
                ObdeliaLogger.log("obdelia", "checkAuth:" + request.response);
                // A numeric code is also accepted, since optString turns 200 into "200". Any other
                // value, or a missing code (read as ""), triggers retryAuth; for example
                // {"code":"401"} re-authenticates. Unparsable or null responses end in the catch,
                // which delivers the original state unchanged.
                JSONObject json = new JSONObject(request.response);
                String resultCode = json.optString("code");

                if(resultCode.equals("200")) {
                    ObdeliaLogger.log("obdelia", "checkAuth ok");
                    deliverResult(request, responseResult);
                }
                else {
                    ObdeliaLogger.log("obdelia", "checkAuth retry");
                    retryAuth(request);
                }
            } catch(Exception e) {
                deliverResult(request, responseResult);
                ObdeliaLogger.log("obdelia", "checkAuthHttp error");
            }
        }
    };

    private CommonDefine.ResponseCallback retryCallback = new CommonDefine.ResponseCallback() {
        @Override
        public void onResponse(CommonDefine.HttpRequest request, CommonDefine.HTTP_STATE responseResult) {
            if(request == null) return;
            try {
                ObdeliaLogger.log("obdelia", "RetryHttpCb:" + request.response);
                JSONObject json = new JSONObject(request.response);
                String resultCode = json.optString("code");

                // Unlike checkAuthCallback, a failed check here and a parse failure both become
                // STATE_ERROR, because the token has already been renewed once.
                if(resultCode.equals("200")) {
                    deliverResult(request, responseResult);
                }
                else {
                    deliverResult(request, CommonDefine.HTTP_STATE.STATE_ERROR);
                }
            } catch(Exception e) {
                deliverResult(request, CommonDefine.HTTP_STATE.STATE_ERROR);
            }
        }
    };

    private CommonDefine.ResponseCallback userDataCallback = new CommonDefine.ResponseCallback() {
        @Override
        public void onResponse(CommonDefine.HttpRequest request, CommonDefine.HTTP_STATE responseResult) {
            ObdeliaLogger.log("obdelia", "UserDataPostCb:" + request.response);
        }
    };

    /**
     * Message codes: 0 and 1 report init failure or success to sdkCallback, skipped after release
     * or while stopped. 2 sends the caller empty data with STATE_ERROR, and 3 sends the stored
     * response with STATE_SUCCESS.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonDefine.HttpRequest request;
            switch (msg.what) {
                case 0:
                    if(sdkCallback != null && !stopped) sdkCallback.callback(false);
                    break;
                case 1:
                    if(sdkCallback != null && !stopped) sdkCallback.callback(true);
                    break;
                case 2:
                    request = (CommonDefine.HttpRequest)msg.obj;
                    ObdeliaLogger.log("obdelia", "return error by mainUI ");
                    if(request.callback != null) request.callback.callback("", CommonDefine.HTTP_STATE.STATE_ERROR, request.requestId);
                    break;
                case 3:
                    request = (CommonDefine.HttpRequest)msg.obj;
                    ObdeliaLogger.log("obdelia", "return sucess by mainUI");
                    if(request.callback != null) request.callback.callback(request.response, CommonDefine.HTTP_STATE.STATE_SUCCESS, request.requestId);
                    break;
                default :
                    break;
            }
        }
    };



    private CommonDefine.HttpRequest buildRequest(String url, String body, CommonDefine.ResultCallback callback) {
        CommonDefine.HttpRequest request = new CommonDefine.HttpRequest();
        request.url = url;
        request.body = body;
        request.callback = callback;
        // A null or empty body means GET, and any other body means POST. requestId keeps its
        // default of 0.
        if(TextUtils.isEmpty(body)) {
            request.isPost = false;
        }
        else {
            request.isPost = true;
        }
        return request;
    }

    private void deliverResult(CommonDefine.HttpRequest request, CommonDefine.HTTP_STATE responseResult) {
        if(request == null) return;
        if(callbackOnThread) {
            if(request.callback != null) {
                ObdeliaLogger.log("obdelia", "return by thread");
                request.callback.callback(request.response, responseResult, request.requestId);
            }
        }
        else {
            // Any state other than STATE_ERROR is posted as a success (message 3). In the
            // handler's error case the caller receives "" instead of the response text.
            Message msg = responseResult == CommonDefine.HTTP_STATE.STATE_ERROR ?
                    Message.obtain(mainHandler, 2, request) :
                    Message.obtain(mainHandler, 3, request);
            mainHandler.sendMessage(msg);
        }
    }
}
