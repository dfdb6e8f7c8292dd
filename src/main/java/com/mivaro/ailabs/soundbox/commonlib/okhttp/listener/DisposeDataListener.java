package com.mivaro.ailabs.soundbox.commonlib.okhttp.listener;

/**
 * 自定义数据回调接口
 */

public interface DisposeDataListener {
    /**
     *  请求成功回调事件处理
     */
    void onSuccess(Object responseObj);
    /**
     *  请求失败回调事件处理
     */
    void onFailure(Object reasonObj);
    /**
     *  请求公共回调事件处理(成功或失败)
     */
    void onCommonResponse(Object responseObj);
}
