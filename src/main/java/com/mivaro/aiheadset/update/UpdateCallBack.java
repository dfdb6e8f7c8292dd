package com.mivaro.aiheadset.update;

import okhttp3.Response;

/**
 * Reply of an update check, on OkHttp's worker thread.
 */
public interface UpdateCallBack {
    void onNetResponse(Response response);

    void onNetErrorResponse(String response);
}
