/*
 * Gets a new device fingerprint token from the DeviceFp SDK, then hands it with the caller's
 * callback to QueryOdinTask to fetch the matching old token. The SDK environment comes from the
 * build's Env setting. A singleton instance is used, but it holds no state; each getToken call
 * builds its own SDK callback.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.DebugOrRelease;
import com.mivaro.ailabs.soundbox.commonlib.config.Env;
import com.mivaro.ailabs.soundbox.commonlib.task.QueryOdinTask;

/**
 * 设备金融指纹---工具类
 */

public class FingerprintUtil {

    private static final String TAG = "fingerprint";

    private FingerprintUtil() {
        // private
    }

    public final static FingerprintUtil getInstance() {
        return FingerprintUtil.LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final FingerprintUtil INSTANCE = new FingerprintUtil();
    }

    /**
     * PRD maps to PRD, PRE to PREN and SIT to SIT; any other Env keeps the PRD default.
     */
    private com.mivaro.fpinterface.DeviceFp.ENV getEnv() {
        com.mivaro.fpinterface.DeviceFp.ENV env = com.mivaro.fpinterface.DeviceFp.ENV.PRD;
        if(Env.PRD.equals(DebugOrRelease.getEnv())) {
            env = com.mivaro.fpinterface.DeviceFp.ENV.PRD;
        } else if(Env.PRE.equals(DebugOrRelease.getEnv())) {
            env = com.mivaro.fpinterface.DeviceFp.ENV.PREN;
        } else if(Env.SIT.equals(DebugOrRelease.getEnv())) {
            env =  com.mivaro.fpinterface.DeviceFp.ENV.SIT;
        }
        LogX.d(TAG, "DeviceFp env is " + env);
        return env;
    }

    /**
     * 获取新的设备指纹
     * @param tokenCallBack 指纹获取结果回调
     */
    public void getToken(final TokenCallBack tokenCallBack) {

        com.mivaro.fpinterface.DeviceFp.init(AiSoundboxApplication.getInstance(), new com.mivaro.fpinterface.FpInitCallback() {
            // The callback is copied into a field so it can be cleared after one use, which means
            // a repeated SDK callback reports nothing a second time.
            TokenCallBack mTokenCallBack = tokenCallBack;
            @Override
            public void onSuccess(com.mivaro.fpinterface.DeviceFpInter deviceFpInter) {
                LogX.d(TAG, "新设备指纹接口调用成功");
                // A null SDK handle or an empty token is treated as failure.
                String token = deviceFpInter != null ? deviceFpInter.getToken() : null;
                if(TextUtils.isEmpty(token)) {
                    LogX.d(TAG, "新设备指纹为空");
                    if (mTokenCallBack != null) {
                        mTokenCallBack.onFail();
                        mTokenCallBack = null;
                    }
                } else {
                    LogX.d(TAG, "新设备指纹为" + token);
                    // On success the outcome is left to QueryOdinTask, which now holds the
                    // callback; this class itself only ever calls onFail.
                    getOldToken(token, mTokenCallBack);
                    mTokenCallBack = null;
                }
            }

            @Override
            public void onFail(String s) {
                LogX.d(TAG, "新设备指纹接口调用失败");
                if (mTokenCallBack != null) {
                    mTokenCallBack.onFail();
                    mTokenCallBack = null;
                }
            }
        }, "FP_APP_CODE_PLACEHOLDER", getEnv(), null);
    }

    /**
     * 调用旧设备指纹接口
     */
    public void getOldToken(String newToken, TokenCallBack tokenCallBack) {
        QueryOdinTask queryOdinTask = new QueryOdinTask(newToken, tokenCallBack);
        queryOdinTask.queryOdin();
    }

    /**
     * Results of getToken: both tokens on success, or a general or network failure.
     */
    public interface TokenCallBack {
        void onSuccessNewAndOldToken(String newToken, String odinToken);
        void onFail();
        void onNetworkError();
    }
}
