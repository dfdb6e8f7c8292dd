/*
 * Fetches the logged-in user's info by posting an empty form to the configured API-info URL. The
 * response is parsed in onSuccess and reported to the caller's Handler: the raw body with
 * SUCCESS_CODE, or a failure message with FAILED_CODE. The Activity is needed only to load the
 * localized network-error text.
 */
package com.mivaro.ailabs.soundbox.loginmodule.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.loginmodule.R;

import org.json.JSONObject;

public class GetUserBeanTask implements DisposeDataListener {
    public static final String TAG_GET_USERBEAN = "tagGetUserBean";
    /**
     * Equals 13107, one above SUCCESS_CODE, so the two results are adjacent `what` values.
     */
    public static final int FAILED_CODE = 13106 + 1;
    public static final int SUCCESS_CODE = 13106;
    private static final String CODE_SUCCESS = "success";
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    private Activity mContext;
    private Handler mHandler;

    public GetUserBeanTask(Activity context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Success requires both "code" and "status" to equal "success". optString returns "" when a
     * key is absent, so a missing key counts as failure and the status sent can be an empty
     * string.
     */
    @Override
    public void onSuccess(Object responseObj) {
        try {
            JSONObject item = new JSONObject(responseObj.toString());
            String code = item.optString("code");
            String status = item.optString("status");
            if (CODE_SUCCESS.equals(code) && CODE_SUCCESS.equals(status)) {
                Message msg = mHandler.obtainMessage();
                msg.what = SUCCESS_CODE;
                msg.obj = responseObj;
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = FAILED_CODE;
                msg.obj = status;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = mHandler.obtainMessage();
            msg.what = FAILED_CODE;
            msg.obj = mContext.getResources().getString(R.string.login_network_error);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(Object reasonObj) {

    }

    /**
     * Empty params mean the server identifies the user only by the session that the HTTP client
     * sends.
     */
    public void getUserBeanRequest() {
        RequestParams params = new RequestParams();
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_GET_USERBEAN, SoundBoxConfig.getInstance().mMyApiInfoUrl, params), disposeData);
    }

    @Override
    public void onCommonResponse(Object responseObj) {
    }

    void sendHandlerMessage() {
    }
}
