/*
 * Callback pair: a parsed JSONObject on success, an untyped error object otherwise.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.listener;

import org.json.JSONObject;

/**
 * @description: 网络请求回调
 *
 */
public interface JsonResponseListener {
    void onNetResponse(JSONObject response);

    void onNetErrorResponse(Object errorObj);
}
