/*
 * Sends one POST that registers an uploaded image URL as the wallpaper for the current account and
 * device, then reports the result to the caller's Handler. addWallpaper builds a JSON body from
 * four values: the logged-in user's customer number, the current device's id and MAC, and the URL
 * passed to the constructor. It posts that body to the configured endpoint. The HTTP client calls
 * back through the DisposeDataHandle, and onSuccess and onFailure each forward the response object
 * as a Message tagged with this class's what codes.
 */
package com.mivaro.ailabs.soundbox.task;

import android.app.Activity;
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

import org.json.JSONObject;

public class AddWallpaperTask implements DisposeDataListener {

    private static final String TAG = AddWallpaperTask.class.getSimpleName();
    /**
     * The Handler receiving results must switch on these two values: 3000 for success, -3000 for
     * failure.
     */
    public static final int ADD_WALLPAPER_SUCCESS_WHAT = 3000;
    public static final int ADD_WALLPAPER_FAIL_WHAT = -3000;
    /**
     * Wraps this task as the listener, so the client's callbacks for this request arrive at this
     * instance's onSuccess and onFailure.
     */
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);
    private Activity mActivity;
    private Handler mHandler;
    private String uploadUrl;

    public AddWallpaperTask(Activity activity, Handler handler, String uploadUrl) {
        mActivity = activity;
        mHandler = handler;
        this.uploadUrl = uploadUrl;
    }

    public void addWallpaper() {
        SoundBoxConfig soundBoxConfig = SoundBoxConfig.getInstance();
        String url = soundBoxConfig.mAddScreenImgUrl;

        // If no user is logged in, or no device is current, the matching fields are sent as empty
        // strings rather than skipping the request.
        String acctId = "";
        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        if (userBean != null) {
            acctId = userBean.getCustNum();
        }

        String deviceId = "";
        String deviceMac = "";
        DuerDevice currentDuerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (currentDuerDevice != null) {
            deviceId = currentDuerDevice.getDeviceId();
            deviceMac = currentDuerDevice.getMacAddress();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerNum", acctId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("mac", deviceMac);
            jsonObject.put("url", uploadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an earlier put fails, the body still goes out with only the fields added before the
        // failure.
        String paramsString = jsonObject.toString();

        // The call returns at once, and the result arrives later through the listener methods
        // below.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, url, null, paramsString),
                mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, ADD_WALLPAPER_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
        sendMessage(mHandler, ADD_WALLPAPER_FAIL_WHAT, reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    /**
     * obtainMessage takes a pooled Message already targeted at this Handler, so the Handler
     * processes it on its own thread, not on the callback's thread. A null Handler passed to the
     * constructor throws here.
     */
    private void sendMessage(Handler handler, int what, Object responseObj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = responseObj;
        handler.sendMessage(message);
    }


}
