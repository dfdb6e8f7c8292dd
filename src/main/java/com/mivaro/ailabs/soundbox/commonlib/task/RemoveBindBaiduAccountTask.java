/*
 * Unbinds the Baidu account from the user's cloud account and then either reports the result or
 * clears local Baidu login state. removeBindRequest posts the user's customer number and a fixed
 * external system id, and disposeData brings the reply back here. With a Handler, success and
 * failure are forwarded as CODE_SUCCESS_REMOVE_BIND or CODE_ERROR_REMOVE_BIND messages and no
 * local state is touched. Without one, success runs clearBaiduAccountInfo and failure shows the
 * error message.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.os.Handler;
import android.os.Message;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

/**
 * @Title: RemoveBindBaiduAccountTask
 * @Description:1.百度语音SDK解绑百度账号
 * 2. 解绑苏宁云账号绑定的百度用户信息
 */

public class RemoveBindBaiduAccountTask extends BaseAuthTask implements DisposeDataListener {
    public static final String TAG_UN_BIND = "tagUnBind";
    public static final int CODE_SUCCESS_REMOVE_BIND = 0x9906;
    public static final int CODE_ERROR_REMOVE_BIND = 0x9907;
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    private Handler mHandler;

    /**
     * With this form the task clears login state itself on success instead of reporting it.
     */
    public RemoveBindBaiduAccountTask() {

    }

    public RemoveBindBaiduAccountTask(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(Object responseObj) {
        try {
            // The Handler's owner gets the raw response and must do any cleanup itself, since
            // clearBaiduAccountInfo is skipped here.
            if (mHandler != null) {
                Message message = new Message();
                message.obj = responseObj;
                message.what = CODE_SUCCESS_REMOVE_BIND;
                mHandler.sendMessage(message);
            } else {
                clearBaiduAccountInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object reasonObj) {
        try {
            if (mHandler != null) {
                Message message = new Message();
                message.obj = reasonObj;
                message.what = CODE_ERROR_REMOVE_BIND;
                mHandler.sendMessage(message);
            } else {
                ResponseUtils.showErroMsg(reasonObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {
    }

    public void removeBindRequest() {
        // createCommonRequstParams comes from BaseAuthTask; the two fields below are added to its
        // common set.
        RequestParams requestParams = createCommonRequstParams();
        requestParams.put("custNum", AiSoundboxApplication.getInstance().getUserBeanCustNum());
        requestParams.put("extSystemId", "139000002630");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_UN_BIND, SoundBoxConfig.getInstance().mUnBindBadiDuAccountUrl, requestParams), disposeData);
    }

    // 第三方平台登出
    void clearBaiduAccountInfo() {
        // The SDK logout finishes asynchronously; the fields below are cleared at once without
        // waiting for onComplete.
        DuerSDK.logout(AiSoundboxApplication.getInstance().getApplicationContext(), new LogoutAccountCallback() {
            @Override
            public void onComplete() {
                // 账号退出成功
                LogX.i(TAG_UN_BIND, "baidu account is logout");
            }
        });
        // Resets the access token, both auth codes and the user info held on the application
        // singleton.
        AiSoundboxApplication.getInstance().setmAccessToken("");
        AiSoundboxApplication.getInstance().setmAuthCodeFromSuning("");
        AiSoundboxApplication.getInstance().setmAuthCodeFromBaidu("");
        AiSoundboxApplication.getInstance().setmBaiduUserInfo(null);
        // With BAIDU_USER_ID set to "", a later localBaiduIdAndServerBaiduIdIsSame call sees no
        // local id and logs the account out.
        SharedPreferencesUtils.setParam(AiSoundboxApplication.getInstance().getApplicationContext(),
                "BAIDU_USER_ID", "");
    }

}
