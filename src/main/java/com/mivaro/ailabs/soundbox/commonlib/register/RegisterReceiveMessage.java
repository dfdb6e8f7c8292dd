/*
 * Registers this client for push messages. It builds a JSON body of account, channel code, city
 * code, client type, device token and version code, then posts it to the configured push-register
 * URL. The single static method holds no state: its values come from the caller,
 * SharedPreferences, the APK channel and device info. The response callbacks only write to the
 * log, so the caller is never told whether registration succeeded or failed.
 */
package com.mivaro.ailabs.soundbox.commonlib.register;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import org.json.JSONObject;

import okhttp3.Request;

/**
 * 注册监听
 */
public class RegisterReceiveMessage {

    private static final String TAG = "RegisterReceiveMessage";

    /**
     * 注册监听
     *
     * @param context
     * @param custnum
     */
    public static void DoRegisterPushMessage(Context context, String custnum) {
        LogX.e(TAG, "----------" + AiSoundboxApplication.getInstance().getUserBeanCustNum());

        //登录帐号
        if (TextUtils.isEmpty(custnum)) {
            // An empty or null custnum falls back to the saved login_account preference, or to an
            // empty string when none was saved. The request is therefore still sent, even with a
            // blank account.
            custnum = SharedPreferencesUtils.getParam(context, "login_account", "")
                    .toString();
        }

        //channelCode 渠道号
        String channelCode = ApkUtils.getChannelFromApk(context);

        //城市编码
        String cityCode = SharedPreferencesUtils.getParam(context, "cityName", "北京")
                .toString();

        //客户端类型
        String clientType = "1";

        //token 使用设备的AndroidID
        String token = DeviceUtils.getAndroidID(context);

        //versionCode
        String versionCode = String.valueOf(DeviceUtils.getVersionCode(context));

        //请求参数
        JSONObject params = new JSONObject();
        // An exception from put stops filling at that key. The catch only logs it, and the request
        // below is still posted with whatever fields were already added.
        try {
            LogX.e(TAG, "----------account---------" + custnum);
            LogX.e(TAG, "----------channelCode---------" + channelCode);
            LogX.e(TAG, "----------cityCode---------" + cityCode);
            LogX.e(TAG, "----------clientType---------" + clientType);
            LogX.e(TAG, "----------token---------" + token);
            LogX.e(TAG, "----------versionCode---------" + versionCode);
            // The token is the device's Android ID, and versionCode is sent as a string, so
            // version 12 goes out as "12".
            params.put("account", custnum);
            params.put("channelCode", channelCode);
            params.put("cityCode", cityCode);
            params.put("clientType", clientType);
            params.put("token", token);
            params.put("versionCode", versionCode);

        } catch (Exception e) {
            e.printStackTrace();
            LogX.e(TAG, "----------请求参数异常转换异常---------");
        }

        //结果回调
        DisposeDataListener mDisposeDataListener = new DisposeDataListener() {
            // None of the three callbacks changes any state or retries. Each one only records the
            // outcome in the log.
            @Override
            public void onSuccess(Object object) {
                LogX.e(TAG, "--------------注册监听成功---------------------");
            }

            @Override
            public void onFailure(Object object) {
                LogX.e(TAG, "--------------注册监听失败---------------------");
            }

            @Override
            public void onCommonResponse(Object object) {
                LogX.e(TAG, "--------------注册监听返回---------------------");
                // The raw response object is printed through toString; none of its fields are read
                // or stored.
                LogX.e(TAG, object.toString());
                LogX.e(TAG, "---------------------------------------------");
            }
        };

        //注册监听
        Request mRequest = CommonRequest.createPostRequest(
                SoundBoxConfig.getInstance().mPushMessageRegister,
                SoundBoxConfig.getInstance().mPushMessageRegister,
                CommonRequest.getHeadParams(),
                params.toString()
        );

        //发送请求
        CommonOkHttpClient.post(mRequest,
                new DisposeDataHandle(mDisposeDataListener));
    }
}
