/*
 * Wraps ObdeliaSdk in a lazily created singleton that turns a track sid into a playable URL.
 * initPlayControllerManager must run first, initializing the SDK with the app id, secret and
 * device MAC address; before that getUrl does nothing and never calls the listener. getUrl asks
 * the SDK for the play URL, reads data.url from a reply whose code is "200", fetches that URL once
 * and reports success unless the body contains "error". Each failure goes to the listener with the
 * sid and one of the two LTPlayerManagerErrorCode values; destroy releases the SDK.
 */
package com.mivaro.player.manager;

import com.obdelia.letingsdk.ObdeliaSdk;
import com.obdelia.letingsdk.helper.CommonDefine;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetCallBack;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.OkHttpUtil;
import com.mivaro.player.impl.AudioPlayerService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single entry point to ObdeliaSdk that resolves a track sid to a playable URL.
 */
public class LTPlayerManager {
    /**
     * Null until initPlayControllerManager runs; getUrl and destroy check it.
     */
    private ObdeliaSdk obdeliaCommonManager;
    /**
     * Passed to the SDK's init together with the secret below and the device MAC address.
     */
    private final String appid = "YOUR_OBDELIA_APP_ID";
    private final String secret = "YOUR_OBDELIA_SECRET";

    private LTPlayerManager() {

    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class loading
     * makes that thread-safe without locks.
     */
    private static class LTPlayerManagerHolder {
        private static final LTPlayerManager INSTANCE = new LTPlayerManager();
    }

    public static LTPlayerManager getInstance() {
        return LTPlayerManagerHolder.INSTANCE;
    }

    /**
     * The init result is only logged, not stored, so getUrl cannot tell whether initialization
     * succeeded.
     */
    public void initPlayControllerManager(AudioPlayerService audioPlayerService) {
        LogUtils.debug("initPlayControllerManager");

        String mac = NetworkUtils.getMacAddress(audioPlayerService);
        obdeliaCommonManager = ObdeliaSdk.getInstance();
        obdeliaCommonManager.init(audioPlayerService, appid, secret, mac, new CommonDefine.BooleanCallback() {
            @Override
            public void callback(Boolean isInitSuccess) {
                LogUtils.debug("### initPlayControllerManager  initWithUid  " + isInitSuccess);
            }
        });
    }

    /**
     * A null listener still sends the SDK request but skips all handling, including the probe
     * fetch of the URL.
     */
    public void getUrl(final String sid, final LTPlayerManagerListener listener) {
        if (obdeliaCommonManager != null) {
            obdeliaCommonManager.requestPlayUrl(sid, new CommonDefine.ResultCallback() {
                @Override
                public void callback(String reply, CommonDefine.HTTP_STATE state, int errorCode) {
                    if (listener != null) {
                        if (state == CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                            final String url = getUrlByJSON(reply);
                            if (url != null) {
                                // The resolved URL is fetched once as a probe; its body only
                                // decides between success and DATA_INVALI_ERR and is otherwise
                                // discarded.
                                OkHttpUtil.getAsync(url, null, new NetCallBack() {
                                    @Override
                                    public void onSucceed(String response) throws IOException {
                                        // Substring test on the whole body: any occurrence of
                                        // "error", in a key or a value, counts as an invalid URL.
                                        if (response.contains("error")) {
                                            listener.OnError(sid, LTPlayerManagerErrorCode.DATA_INVALI_ERR);
                                        } else {
                                            listener.onSuccess(sid, url);
                                        }
                                    }

                                    @Override
                                    public void onFailure(IOException e) {
                                        listener.OnError(sid, LTPlayerManagerErrorCode.DATA_INVALI_ERR);
                                    }
                                });

                            } else {
                                // The SDK call succeeded but the reply was not JSON, had a code
                                // other than "200", or lacked data.url.
                                listener.OnError(sid, LTPlayerManagerErrorCode.DATA_LTSDK_ERR);
                            }
                        } else {
                            // Any state other than STATE_SUCCESS; the SDK's errorCode is not
                            // passed on to the listener.
                            listener.OnError(sid, LTPlayerManagerErrorCode.DATA_LTSDK_ERR);
                        }

                    }
                }
            });
        }
    }


    /**
     * DATA_LTSDK_ERR means the SDK request or its reply failed; DATA_INVALI_ERR means the probe
     * fetch failed or its body contained "error".
     */
    public interface LTPlayerManagerErrorCode {
        int DATA_LTSDK_ERR = 1;
        int DATA_INVALI_ERR = 2;
    }

    /**
     * Returns null for null input, a code other than "200", a missing key or bad JSON, since
     * getString and getJSONObject throw JSONException on a missing key. Example:
     * {"code":"200","data":{"url":"u"}} gives "u"; a numeric code 200 also passes because
     * getString turns it into "200".
     */
    private String getUrlByJSON(String js) {
        if (js != null) {
            try {
                JSONObject jo = new JSONObject(js);
                String code = jo.getString("code");
                if (code.equals("200")) {
                    JSONObject jdata = jo.getJSONObject("data");
                    return jdata.getString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does nothing if init never ran.
     */
    public void destroy() {
        if (obdeliaCommonManager != null) {
            obdeliaCommonManager.release();
        }
    }

    /**
     * For each SDK reply with a non-null listener, exactly one of these two methods is called.
     */
    public interface LTPlayerManagerListener {
        /**
         * 通过sid请求成功
         *
         * @param sid         trackId
         * @param url         sid对应的url
         */
        void onSuccess(String sid, String url);

        /**
         * 通过sid请求失败
         *
         * @param sid       trackId
         * @param errorCode 错误码
         */
        void OnError(String sid, int errorCode);
    }
}
