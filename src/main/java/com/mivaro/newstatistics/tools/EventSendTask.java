/*
 * Builds one custom-event record from the key and value arrays, the event id and curl, the current
 * time and the service's page sequence, then sends it at once as the only element of a JSON array
 * under the CUSTOMEEVENT type. It reads the service's shared fields (sysInfo, pageSequence,
 * context, httpSender) and may fill sysInfo first. The callback is always told the result, and any
 * failure or thrown error counts as false.
 */
package com.mivaro.newstatistics.tools;

import android.text.TextUtils;

import com.mivaro.newstatistics.StatisticsTools;
import com.mivaro.newstatistics.httputils.SendResultCallback;
import com.mivaro.newstatistics.httputils.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one custom event at once (not through the timed cache) and tells the callback whether
 * the upload succeeded. The i-th key is paired with the i-th value.
 */
final class EventSendTask implements Runnable {

    private final StatisticsService2 service;
    private final SendResultCallback callback;
    private final String[] keys;
    private final String[] values;
    private final String curl;
    private final String eid;

    EventSendTask(StatisticsService2 service, SendResultCallback callback, String[] keys, String[] values,
                  String curl, String eid) {
        this.service = service;
        this.callback = callback;
        this.keys = keys;
        this.values = values;
        this.curl = curl;
        this.eid = eid;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            Map<String, String> evi = new HashMap<String, String>();
            // Pairing stops at the shorter array, and null arrays give an empty evi; keys {a,b,c}
            // with values {1,2} give {a=1,b=2}, and a repeated key keeps its last value.
            for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
                evi.put(keys[i], values[i]);
            }
            Map<String, Object> record = new HashMap<String, Object>();
            record.put("eid", eid == null ? "" : eid);
            record.put("curl", curl == null ? "" : curl);
            record.put("evi", new JSONObject(evi));
            record.put("viewtp", StatisticsTools.FROM_NATIVE);
            record.put("ct", ParamParser.currentTime());
            record.put("sec", String.valueOf(service.pageSequence));
            // Device info is built on demand when it is still empty, before the params are made.
            if (TextUtils.isEmpty(service.sysInfo)) {
                service.buildSysInfo();
            }
            Map<String, String> params = StatisticsService2.createParams(service,
                    StatisticConstant.DataType.CUSTOMEEVENT,
                    StatisticsService2.wrapJsonArray(new JSONObject(record).toString()));
            String domain = service.getUploadInfo();
            // The checks short-circuit in order, so nothing is uploaded unless the params are
            // non-empty, the domain is known and a network is up.
            success = !params.isEmpty() && !TextUtils.isEmpty(domain)
                    && VolleyService.isNetworkAvailable(service.context)
                    && service.httpSender.uploadLog(domain, params);
        } catch (Throwable e) {
            // Catching Throwable lets the callback below still run after any error, with success
            // left false.
            LogUtil.error("EventSendTask", e.toString(), e);
        }
        // The callback runs on the thread that runs this task; a null callback sends without
        // reporting.
        if (callback != null) {
            callback.onSendResult(success);
        }
    }
}
