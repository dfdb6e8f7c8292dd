package com.mivaro.aiheadset.update;

import android.content.Context;

import com.mivaro.aiheadset.utils.UrlConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server, as soon as it is made, whether newer firmware is out for the headset.
 */
public class UpdateRomTask extends UpdateTask {

    public UpdateRomTask(Context context, String mac, String modelId, String version, UpdateCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("mac", mac == null ? "" : mac);
        params.put("modelId", modelId == null ? "" : modelId);
        params.put("version", version == null ? "" : version);
        request(context, UrlConstants.UPDATE_ROM_URL, params, callBack);
    }
}
