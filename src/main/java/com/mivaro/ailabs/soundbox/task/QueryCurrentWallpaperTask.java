/*
 * Asks the server which wallpaper is currently set for the logged-in account and current device,
 * then reports the answer to a Handler. Unlike the POST tasks above, queryWallpaper sends a GET:
 * the customer number and device id go as request parameters, and the headers come from
 * CommonRequest.getHeadParams. The client calls back through the DisposeDataHandle. onSuccess and
 * onFailure forward the raw object as a Message with what 2000 or -2000.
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
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

public class QueryCurrentWallpaperTask implements DisposeDataListener {

    private static final String TAG = QueryCurrentWallpaperTask.class.getSimpleName();
    /**
     * Handlers must switch on these values: 2000 for success and -2000 for failure.
     */
    public static final int QUERY_WALLPAPER_SUCCESS_WHAT = 2000;
    public static final int QUERY_WALLPAPER_FAIL_WHAT = -2000;
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);
    private Activity mActivity;
    private Handler mHandler;

    public QueryCurrentWallpaperTask(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public void queryWallpaper() {
        SoundBoxConfig soundBoxConfig = SoundBoxConfig.getInstance();
        String url = soundBoxConfig.mScreenCurrentImgUrl;

        // With no user or no current device, the matching parameter is sent as an empty string.
        String acctId = "";
        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        if (userBean != null) {
            acctId = userBean.getCustNum();
        }

        String deviceId = "";
        DuerDevice currentDuerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (currentDuerDevice != null) {
            deviceId = currentDuerDevice.getDeviceId();
        }
        // Only the customer number and device id are sent; the device MAC is not part of this
        // query.
        RequestParams requestParams = new RequestParams();
        requestParams.put("customerNum", acctId);
        requestParams.put("deviceId", deviceId);

        // The URL is passed as both the first and second arguments, and the request carries the
        // shared header params built by CommonRequest.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, url, CommonRequest.getHeadParams(), requestParams),
                mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, QUERY_WALLPAPER_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
        sendMessage(mHandler, QUERY_WALLPAPER_FAIL_WHAT, reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {
        
    }

    /**
     * The Handler runs this message on its own thread, and obj holds the unparsed response or
     * failure reason.
     */
    private void sendMessage(Handler handler, int what, Object responseObj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = responseObj;
        handler.sendMessage(message);
    }


}
