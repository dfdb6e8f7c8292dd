package com.mivaro.newstatistics.tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Value helpers of the statistics SDK.
 */
public final class ParamParser {

    private ParamParser() {
    }

    /**
     * Current time in milliseconds, as the records carry it.
     */
    public static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Turns a JSON object string into a map of its values as strings; anything else gives an
     * empty map.
     */
    public static Map<String, String> parse(String json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jo = new JSONObject(json);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jo.optString(key));
            }
        } catch (Exception e) {
            LogUtil.d("ParamParser", e.toString(), e);
        }
        return map;
    }
}
