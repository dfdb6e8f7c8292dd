/*
 * Posts one request that deletes a fixed set of member info entries for the logged-in user, then
 * forwards the server's answer or the failure reason to a Handler. deleteMemberInfo builds the
 * JSON body and starts the call. The client later invokes onSuccess or onFailure through the
 * DisposeDataHandle, and each turns its argument into a Message with what 99 or -99.
 */
package com.mivaro.ailabs.soundbox.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONObject;

public class DeleteMemberInfoTask implements DisposeDataListener {

    private static final String TAG = DeleteMemberInfoTask.class.getSimpleName();
    /**
     * Callers distinguish results by these what values: 99 for success and -99 for failure.
     */
    public static final int DELETE_MEMBER_INFO_SUCCESS = 99;
    public static final int DELETE_MEMBER_INFO_FAIL = -99;
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);
    private Handler mHandler;

    public DeleteMemberInfoTask(Handler handler) {
        mHandler = handler;
    }

    public void deleteMemberInfo() {
        SoundBoxConfig soundBoxConfig = SoundBoxConfig.getInstance();
        String url = soundBoxConfig.mDeleteMemberInfoUrl;

        // With no logged-in user, userId is sent as an empty string and the request still goes
        // out.
        String acctId = "";
        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        if (userBean != null) {
            acctId = userBean.getCustNum();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", acctId);
            // The four codes travel as a single comma-separated string value, not as a JSON array,
            // so the server receives exactly this text.
            jsonObject.put("infoCodes", "276000000010,276000000020,276000000030,276000000040");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String paramsString = jsonObject.toString();

        // The call is asynchronous; this method returns before any callback runs.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, url, null, paramsString),
                mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, DELETE_MEMBER_INFO_SUCCESS, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
        sendMessage(mHandler, DELETE_MEMBER_INFO_FAIL, reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }


    /**
     * The Message carries the raw response or reason object in obj, unchanged. The Handler must
     * cast it itself.
     */
    private void sendMessage(Handler handler, int what, Object responseObj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = responseObj;
        handler.sendMessage(message);
    }
}
