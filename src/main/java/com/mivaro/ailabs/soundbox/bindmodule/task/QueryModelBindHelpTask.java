/*
 * Sends one GET request for a model's bind help and turns each callback from the shared HTTP layer
 * into a Handler message. queryModelHelp starts the request. onSuccess, onFailure and
 * onCommonResponse each map to QUERY_SUCCESS or QUERY_FAILED through sendMessage, so the caller's
 * Handler decides which thread handles the result.
 */
package com.mivaro.ailabs.soundbox.bindmodule.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;

/**
 * 查询机型的配网帮助（视频、步骤图文、配网失败提示）。成功时以 QUERY_SUCCESS 把应答原文（JSON 字符串）
 * 交给 handler，失败时以 QUERY_FAILED 把失败原因交给 handler。
 */
public class QueryModelBindHelpTask implements DisposeDataListener {

    private static final String TAG = QueryModelBindHelpTask.class.getSimpleName();
    public static final int QUERY_SUCCESS = 256;
    public static final int QUERY_FAILED = 304;

    private Handler mHandler;
    /**
     * Built with only this listener and no response class; the one handle is reused for every
     * query made by this task.
     */
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public QueryModelBindHelpTask(Handler handler) {
        this.mHandler = handler;
    }

    public void queryModelHelp(String modelId) {
        String url = SoundBoxConfig.getInstance().mQueryModelHelpUrl;
        RequestParams params = new RequestParams();
        // A null modelId is sent as an empty value rather than being left out of the request.
        params.put("modelId", modelId == null ? "" : modelId);
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG, url, params), mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {
        sendMessage(QUERY_SUCCESS, responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        sendMessage(QUERY_FAILED, reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {
        // This path is reported as a failure with a null obj, so the Handler must accept a null
        // msg.obj for QUERY_FAILED.
        sendMessage(QUERY_FAILED, null);
    }

    private void sendMessage(int what, Object obj) {
        // A task built with a null handler still sends the request but drops its result.
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
