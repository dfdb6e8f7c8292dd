/*
 * Sends the current device's id as a JSON POST to the album-list URL from the shared config, and
 * reports the outcome to the Handler given at construction. The task is its own listener for the
 * HTTP call, through a DisposeDataHandle. onSuccess and onFailure post the response or reason as
 * the message obj, with what set to 1 or -1. Callers construct it with a Handler, call fetchAlbum,
 * and then handle those two codes.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.task;

import android.os.Handler;
import android.os.Message;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

public class AlbumFetchTask implements DisposeDataListener {
    private static final String TAG = AlbumFetchTask.class.getSimpleName();

    /**
     * These codes differ from the other tasks' codes in this package (2/-2, 100/-100 and 0), so
     * one Handler can tell the results apart.
     */
    public static final int ALBUM_FETCH_SUCCESS_WHAT = 1;
    public static final int ALBUM_FETCH_FAIL_WHAT = -1;

    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    private Handler mHandler;

    public AlbumFetchTask(Handler handler) {
        mHandler = handler;
    }

    public void fetchAlbum() {
        String url = SoundBoxConfig.getInstance().mAlbumListFetchUrl;

        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        String customerNum = "";
        if (userBean != null) {
            customerNum = userBean.getCustNum();
        }

        // With no current device, the id stays empty and the request is still sent.
        String deviceId = "";
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            deviceId = duerDevice.getDeviceId();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For a device id of abc, the body sent is {"deviceId":"abc"}.
        Request request = CommonRequest.createPostRequest(TAG, url, null, jsonObject.toString());
        CommonOkHttpClient.post(request, mDisposeData);
    }

    @Override
    public void onCommonResponse(Object responseObj) {
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, ALBUM_FETCH_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
        sendMessage(mHandler, ALBUM_FETCH_FAIL_WHAT, reasonObj);
    }

    /**
     * With a null Handler the result is only logged. Otherwise the Message comes from
     * obtainMessage, so it is already bound to that handler.
     */
    private void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
