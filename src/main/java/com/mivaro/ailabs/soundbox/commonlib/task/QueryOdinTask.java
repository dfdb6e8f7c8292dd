/*
 * Sends device identifiers to a configured URL and derives an old device token from the reply.
 * That token goes to the caller together with the new token passed in. queryOdin posts the device
 * info string, Android ID, WLAN MAC and IMEI, and the reply is handled in onCommonResponse. When a
 * token results, both tokens go to the TokenCallBack and then into the shared cookie store. An
 * empty result calls onFail, and a network failure calls onNetworkError.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.FingerprintUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.odin.utils.DesUtil;
import com.mivaro.odin.utils.DeviceUtil;

import org.json.JSONObject;

public class QueryOdinTask implements DisposeDataListener {

    private static final String TAG = "fingerprint";

    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    private String mNewToken;

    private FingerprintUtil.TokenCallBack mTokenCallBack;

    /**
     * The new token is kept only so it can be forwarded with the old one and saved as the dfpToken
     * cookie.
     */
    public QueryOdinTask(String token, FingerprintUtil.TokenCallBack callBack) {
        mNewToken = token;
        mTokenCallBack = callBack;
    }

    public void queryOdin() {
        String url = SoundBoxConfig.getInstance().mOdinURL;
        LogX.d(TAG, "url=" + url);
        String type = "Android";
        LogX.d(TAG, "type=" + type);
        String odin = DeviceUtil.getDeviceInfo(AiSoundboxApplication.getInstance());
        LogX.d(TAG, "odin=" + odin);
        String androidId = DeviceUtil.getAndroidID(AiSoundboxApplication.getInstance());
        LogX.d(TAG, "androidId=" + androidId);
        String mac = DeviceUtil.getWLANMACAddress(AiSoundboxApplication.getInstance());
        LogX.d(TAG, "mac=" + mac);
        String imei = DeviceUtil.getIMEI(AiSoundboxApplication.getInstance());
        LogX.d(TAG, "imei=" + imei);
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        requestParams.put("odin", odin);
        requestParams.put("androidId", androidId);
        requestParams.put("mac", mac);
        requestParams.put("imei", imei);

        // The URL doubles as the request tag.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, url, CommonRequest.getHeadParams(),
                requestParams), mDisposeData);
    }


    @Override
    public void onSuccess(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "老设备指纹接口调用失败");
        if (mTokenCallBack != null) {
            mTokenCallBack.onNetworkError();
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {
        LogX.d(TAG, "老设备指纹接口调用成功");
        JSONObject response = null;
        try {
            // String.valueOf turns a null body into "null", which fails to parse. The exception is
            // only logged, response stays null, and the caller gets onFail.
            response = new JSONObject(String.valueOf(responseObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String oldToken = null;
        // optString turns both a boolean true and the string "true" into "true", so either one
        // passes.
        if (response != null && "true".equals(response.optString("success"))) {
            String key = response.optString("key");
            LogX.d(TAG, "老设备指纹key为" + key);
            // Only keys that split on "_" into exactly two parts produce a token. For example,
            // "a_b_c" splits into three parts and leads to onFail.
            if (!TextUtils.isEmpty(key) && key.contains("_")) {
                String[] keys = key.split("_");
                if (keys != null && keys.length == 2) {
                    String key0 = keys[0];
                    String key1 = keys[1];
                    String odin = DeviceUtil.getDeviceInfo(AiSoundboxApplication.getInstance());
                    // The last five characters of the second part are replaced by a fixed suffix.
                    // For example, "12345vwxyz" keeps "12345" and gains that suffix. The result
                    // then goes to DesUtil.encrypt together with the device info string.
                    String desKey = key1.substring(0, key1.length() - "opc7w".length());
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(desKey).append("opc7w");
                    String encryDesKey = DesUtil.encrypt(buffer.toString(), odin);
                    // The first part is kept unchanged and joined to the encrypted value with "_".
                    oldToken = key0 + "_" + encryDesKey;
                }
            }
        }
        if (TextUtils.isEmpty(oldToken)) {
            LogX.d(TAG, "老设备指纹为空");
            if (mTokenCallBack != null) {
                mTokenCallBack.onFail();
            }
        } else {
            LogX.d(TAG, "老设备指纹为" + oldToken);
            if (mTokenCallBack != null) {
                // The callback runs before the cookies below are written.
                mTokenCallBack.onSuccessNewAndOldToken(mNewToken, oldToken);
            }
            try {
                // A failure while writing either cookie is only logged, even though the callback
                // has already reported success.
                CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("dfpToken", mNewToken);
                // the old fingerprint is also stored as the device session cookie
                CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue(
                        "_device_session_id", oldToken);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
