/*
 * Parses a JSON object string into a map from each top-level key to a
 * DefaultJSONParser.JSONDataHolder that wraps the raw value. Values are read back as strings.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static Map<String, DefaultJSONParser.JSONDataHolder> buildJSONMap(String url) throws JSONException {
        JSONObject json;
        Map<String, DefaultJSONParser.JSONDataHolder> jsonMap = null;
        // Invalid JSON throws JSONException to the caller. Nested objects are wrapped whole under
        // their top-level key.
        json = new JSONObject(url);

        jsonMap = new HashMap<>();
        for (Iterator<?> iter = json.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            jsonMap.put(key, new DefaultJSONParser.JSONDataHolder(json.get(key)));
        }
        return jsonMap;
    }

    public static String getJSONValue(Map<String, DefaultJSONParser.JSONDataHolder> map, String key) {
        // A key that is not in the map yields an empty string, not null.
        if (map.containsKey(key)) {
            return map.get(key).getString();
        }
        return "";
    }
}
