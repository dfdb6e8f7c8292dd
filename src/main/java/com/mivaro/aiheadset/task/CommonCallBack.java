package com.mivaro.aiheadset.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import org.json.JSONObject;

/**
 * Result of a cloud request made through CommonTaskManager or ClearUserInfoTask.
 */
public interface CommonCallBack {
    void onNetResponse(JSONObject response);

    void onNetErrorResponse(SuningNetError error);
}
