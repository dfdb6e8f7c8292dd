/*
 * Reports a third-party account id and name to a server and retries on failure. asnyThirdPartInfo
 * builds a JSON body from whichever fields are non-empty and posts it through
 * createSignPostRequest, with this object as the listener via disposeData. Three cases lead to
 * retrySendInfoToServer: a response whose code is not "0", a response that cannot be parsed, and a
 * transport failure. retrySendInfoToServer reposts after 10 seconds while the shared retryTimes
 * counter allows it, and otherwise starts an unbind request.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名: AsncThirdPartyInfoTask
 * @描述: (同步第三方账号信息请求)
 */

public class AsncThirdPartyInfoTask implements DisposeDataListener {
    public static final String TAG_GET_TRIGGERTOKEN = "AsncThirdPartyInfoTask";
    private static final int TIME_DELAY = 10000;//10s
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    private String mThirdPartyId;//百度账号id
    private String mThirdPartyName;//百度账号名称
    /**
     * Counts scheduled retries for this instance. It is never reset, so it covers the whole life
     * of the task.
     */
    private int retryTimes = 0;//重试次数

    /**
     * 创建 AsncThirdPartyInfoTask 实例, 通过 {@link AsncThirdPartyInfoTask#asnyThirdPartInfo()} 上报
     *
     * @param thirdPartyId   百度账号id
     * @param thirdPartyName 百度账户名
     */
    public AsncThirdPartyInfoTask(String thirdPartyId, String thirdPartyName) {
        this.mThirdPartyId = thirdPartyId;
        this.mThirdPartyName = thirdPartyName;
    }

    @Override
    public void onCommonResponse(Object sourceData) {

    }

    @Override
    public void onSuccess(Object sourceData) {
        try {
            // A null or non-JSON response throws here and lands in the catch below, which treats
            // it like a rejected report.
            JSONObject mJsonObject = new JSONObject(sourceData.toString());
            String code = mJsonObject.optString("code");
            String msg = mJsonObject.optString("msg");
            if ("0".equals(code)) {//请求成功
                LogX.d(TAG_GET_TRIGGERTOKEN, " 上报第三方帐号信息成功");
            } else {
                // A non-"0" code schedules a retry first and then shows the server's msg as a
                // toast.
                retrySendInfoToServer();
                ToastUtil.shortToast(AiSoundboxApplication.getInstance().getApplicationContext(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ResponseUtils.showErroMsg(sourceData);
            retrySendInfoToServer();
        }

    }

    @Override
    public void onFailure(Object reasonObj) {
        erroResponse(reasonObj);
    }

    void erroResponse(Object reasonObj) {
        ResponseUtils.showErroMsg(reasonObj);
        retrySendInfoToServer();
    }

    /**
     * @Title retrySendInfoToServer
     * @Description 每隔10秒钟重试
     */
    void retrySendInfoToServer() {
        // The check runs before the increment, so retries are scheduled at counts 0 through 10,
        // eleven in all. The twelfth failure, with retryTimes at 11, falls to the unbind branch.
        if (retryTimes <= 10) {
            retryTimes++;
            // Handler() binds to the Looper of the thread running this callback, so the delayed
            // repost runs on that thread. On a thread without a Looper this constructor throws.
            Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    asnyThirdPartInfo();
                }
            }, TIME_DELAY);
        } else {//重试次数用完之后，调用解绑接口
            RemoveBindBaiduAccountTask removeBindBaiduAccountTask = new RemoveBindBaiduAccountTask();
            removeBindBaiduAccountTask.removeBindRequest();
        }
    }

    /**
     * 上报第三方帐号信息
     */
    public void asnyThirdPartInfo() {
        JSONObject jbo = new JSONObject();
        try {

            // A null or empty id or name is left out of the body rather than sent as a blank key.
            if (!TextUtils.isEmpty(mThirdPartyId)) {
                jbo.put("thirdPartyAccountId", mThirdPartyId);
            }

            if (!TextUtils.isEmpty(mThirdPartyName)) {
                jbo.put("thirdPartyAccountName", mThirdPartyName);
            }
            // Every retry posts with the same handle, so each result comes back into this object
            // and its counter.
            CommonOkHttpClient.post(CommonRequest.createSignPostRequest(TAG_GET_TRIGGERTOKEN, SoundBoxConfig.getInstance().mSyncThirdPartyInfoUrl, jbo.toString()), disposeData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
