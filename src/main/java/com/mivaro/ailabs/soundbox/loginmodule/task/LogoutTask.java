/*
 * Logs out by posting jsonViewType=true to the configured logout URL. The body delivered to
 * onCommonResponse is parsed to decide the result, and onFailure reports transport failures; both
 * post to the caller's Handler with CODE_SUCCESS or CODE_ERROR.
 */
package com.mivaro.ailabs.soundbox.loginmodule.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask implements DisposeDataListener {
    public static final int CODE_SUCCESS = 39176;
    public static final int CODE_ERROR = CODE_SUCCESS + 1;
    /**
     * The constant is named TAG_LOGIN but holds the logout tag; it is used only by
     * sendLogoutRequest.
     */
    public static final String TAG_LOGIN = "tag_logout";
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    private Handler mHandler;

    public LogoutTask(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {
        Message msg = new Message();
        msg.obj = reasonObj;
        msg.what = CODE_ERROR;
        mHandler.sendMessage(msg);
    }

    /**
     * Success depends only on the JSON boolean "success"; optBoolean returns false when the key is
     * missing or not a boolean, so such bodies are reported as CODE_ERROR.
     */
    @Override
    public void onCommonResponse(Object responseObj) {
        try {
            JSONObject object = new JSONObject(responseObj.toString());
            boolean boo = object.optBoolean("success");
            if (boo) {
                Message msg = new Message();
                msg.obj = responseObj;
                msg.what = CODE_SUCCESS;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.obj = responseObj;
                msg.what = CODE_ERROR;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.obj = responseObj;
            msg.what = CODE_ERROR;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * The message `what` values start at 39176, kept apart from the login codes so that one
     * Handler can receive both tasks.
     */
    public void sendLogoutRequest() {
        RequestParams params = new RequestParams();
        params.put("jsonViewType", "true");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_LOGIN, SoundBoxConfig.getInstance().mLogoutUrl, params), disposeData);
    }

}
