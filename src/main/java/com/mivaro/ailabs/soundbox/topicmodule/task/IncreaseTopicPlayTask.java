/*
 * Sends a GET that raises the play count of one video topic and only logs what comes back. The
 * instance is its own DisposeDataListener, so increaseTopicPlayById registers this object to
 * receive the result. onSuccess and onFailure just write a debug log, and the caller gets nothing
 * back.
 */
package com.mivaro.ailabs.soundbox.topicmodule.task;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

/**
 * 递增视频话题的播放次数; the answer is only logged.
 */
public class IncreaseTopicPlayTask implements DisposeDataListener {
    private static final String TAG = IncreaseTopicPlayTask.class.getSimpleName();

    public void increaseTopicPlayById(long topicId) {
        // The endpoint is read from the shared SoundBoxConfig on every call, so a changed setting
        // takes effect on the next request.
        String url = SoundBoxConfig.getInstance().mIncreaseTopicPlay;
        RequestParams params = new RequestParams();
        // RequestParams takes strings, so the long id is converted; an id of 42 is sent as
        // topicId=42.
        params.put("topicId", String.valueOf(topicId));
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, url, params),
                new DisposeDataHandle(this, BaseRespBean.class));
    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }
}
