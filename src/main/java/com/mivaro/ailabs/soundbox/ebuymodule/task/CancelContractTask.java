/*
 * Sends a GET request to the configured cancel-contract URL and hands the result to the caller's
 * Handler as a Message. cancelContract passes disposeData, which is built around this object, so
 * the HTTP client can answer through onSuccess or onFailure. Each of these posts CODE_SUCCESS or
 * CODE_FAILED with the response object in obj.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;

public class CancelContractTask implements DisposeDataListener {

    public static final int CODE_FAILED = 0;
    public static final int CODE_SUCCESS = 1;
    private Handler mHandler;
    /**
     * Built with this task as its listener and passed with every request, so replies come back to
     * this task's callbacks.
     */
    private DisposeDataHandle disposeData = new DisposeDataHandle(this);

    public CancelContractTask(Handler handler) {

        this.mHandler = handler;
    }

    @Override
    public void onCommonResponse(Object o) {

    }

    @Override
    public void onSuccess(Object o) {
        // obtainMessage returns a Message already aimed at mHandler, so sendMessage delivers the
        // response in obj to that handler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = CODE_SUCCESS;
        msg.obj = o;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(Object o) {
        Message msg = mHandler.obtainMessage();
        msg.what = CODE_FAILED;
        msg.obj = o;
        mHandler.sendMessage(msg);
    }

    /**
     * 取消签约
     *
     */
    public void cancelContract() {
        String url = SoundBoxConfig.getInstance().mCancelContractUrl;
        // The URL fills the first two arguments of createGetRequest, and the last two are null.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, url, null, null), disposeData);
    }
}
