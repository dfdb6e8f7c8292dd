/*
 * Packs ten purchase and campaign values into one JSON object and stores its text under a single
 * key of the statistics service's storage, replacing whatever was stored there before; nothing
 * happens until the service is initialized.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.StatisticsService2;

import org.json.JSONObject;

/**
 * Extra facts about the user's last purchase and the campaign that brought them, kept with the
 * SDK's values ("appExclusiveInfo").
 */
public final class AppExclusiveInfo {

    private AppExclusiveInfo() {
    }

    public static void refresh(String chargeId, String chargeNumber, String chargeTime, String jb, String jbOrigin,
                               String jbUrl, String activitySource, String activitySourceName,
                               String goodsNameKeyword, String goodsList) {
        // Values passed before initialization are dropped, not kept for a later call.
        if (StatisticsService2.isNotInitialized()) {
            return;
        }
        JSONObject o = new JSONObject();
        try {
            // A null argument leaves its key out of the object instead of storing a null entry.
            o.put("chargeId", chargeId);
            o.put("chargeNumber", chargeNumber);
            o.put("chargeTime", chargeTime);
            o.put("jb", jb);
            o.put("jbOrigin", jbOrigin);
            o.put("jbUrl", jbUrl);
            o.put("activitySource", activitySource);
            o.put("activitySourceName", activitySourceName);
            o.put("goodsNameKeyword", goodsNameKeyword);
            o.put("goodsList", goodsList);
        } catch (Exception e) {
            // A failed put stores nothing, so the previously stored text stays in place.
            return;
        }
        StatisticsService2.getInstance().getStorage().putString("appExclusiveInfo", o.toString());
    }
}
