/*
 * Requests the wallpaper list by posting clientType "1", serviceType "100" and the app version
 * code as JSON to the configured screen-image URL. The raw response or error goes to the caller's
 * Handler with what 1000 or -1000. Replies arrive through the DisposeDataHandle that wraps this
 * object. The Activity serves only as the Context for reading the version code.
 */
package com.mivaro.ailabs.soundbox.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONObject;

/**
 * describe : 查询壁纸列表
 */

public class QueryWallpaperListTask implements DisposeDataListener {

    private static final String TAG = "QueryWallpaperListTask";

    public static final int QUERY_WALLPAPER_LIST_SUCCESS_WHAT = 1000;
    public static final int QUERY_WALLPAPER_LIST_FAIL_WHAT = -1000;

    private Activity mActivity;
    private Handler mHandler;
    //用于回调
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public QueryWallpaperListTask(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public void queryWallpaperList() {
        String screenImgUrl = SoundBoxConfig.getInstance().mScreenImgUrl;
        JSONObject params = new JSONObject();
        try {
            // Values are added with put and stored as strings.
            params.put("clientType","1");
            params.put("serviceType","100");
            params.put("versionCode", String.valueOf(DeviceUtils.getVersionCode(mActivity)));
            // The version code is read a second time here, only for this log line.
            LogX.e(TAG, "versionCode"+ DeviceUtils.getVersionCode(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, screenImgUrl, null, params.toString()), mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        sendMessage(mHandler, QUERY_WALLPAPER_LIST_SUCCESS_WHAT, responseObj);
    }

    @Override
    public void onFailure(Object error) {
        // Only the error's string form is logged, with no separate code and message, and the error
        // then goes to the Handler unchanged.
        LogX.d(TAG, "onFailure:" + error);
        sendMessage(mHandler, QUERY_WALLPAPER_LIST_FAIL_WHAT, error);

    }

    @Override
    public void onCommonResponse(Object success) {

    }

    /**
     * @param what 消息类型
     * @param obj 消息内容
     */
    private void sendMessage(Handler handler, int what, Object obj) {
        // The message is queued on the handler's Looper thread, and a null handler would fail
        // here.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
