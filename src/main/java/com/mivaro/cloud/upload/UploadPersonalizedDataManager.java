/*
 * Sends a map of parameters to a URL as a POST request through CommonTaskManager.
 */
package com.mivaro.cloud.upload;

import android.content.Context;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.Map;

import org.json.JSONObject;

public class UploadPersonalizedDataManager {
    /**
     * The method builds the request settings, attaches a listener and then calls execute. The
     * listener only logs the response or the error type, so the caller never receives a result or
     * learns whether the request failed.
     */
    public static void uploadDataPostManager(Context mContext, String url, Map<String, Object> params) {
        CommonTaskManager taskManager = new CommonTaskManager(mContext, url);
        taskManager.setMethod("post");
        taskManager.setTimeOut(3000);
        taskManager.setReqParams(params);
        taskManager.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject response) {
                LogUtils.debug("12345678  upLoadData   " + response.toString());
            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {
                LogUtils.debug("12345678  upLoadDataError  " + error.errorType);
            }
        });
        taskManager.execute();
    }

}
