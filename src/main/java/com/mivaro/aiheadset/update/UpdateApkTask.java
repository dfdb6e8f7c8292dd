package com.mivaro.aiheadset.update;

import android.content.Context;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.UrlConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server, as soon as it is made, whether a newer app is out.
 */
public class UpdateApkTask extends UpdateTask {

    public UpdateApkTask(Context context, UpdateCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", ApkUtils.getChannelFromApk(context));
        request(context, UrlConstants.UPDATE_APK_URL, params, callBack);
    }
}
