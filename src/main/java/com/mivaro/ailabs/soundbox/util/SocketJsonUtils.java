/*
 * Builds a JSON request string from a namespace, a name and a map of values. A Header and a
 * JsonObject payload are wrapped in ToServerPayload and then ToServer, and the result is
 * serialized with Gson.
 */
package com.mivaro.ailabs.soundbox.util;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

public class SocketJsonUtils {

    /**
     * 生成json格式数据
     */
    public static <V> String generateJsonReq(String namespace, String name, Map<String, V> data) {
        Header header = new Header(namespace, name);
        JsonObject payload = new JsonObject();
        // A null map still produces a request, with the header and an empty payload object.
        if (data != null) {
            Set<Map.Entry<String, V>> entrySet = data.entrySet();
            for (Map.Entry<String, V> entry : entrySet) {
                String key = entry.getKey();
                V value = entry.getValue();
                // Only String, Number, Boolean, Character and JsonElement values are copied. A
                // value of any other type, or a null value, fails every instanceof test and is
                // dropped without notice, so its key is missing from the output.
                if (value instanceof String) {
                    payload.addProperty(key, (String) value);
                } else if (value instanceof Number) {
                    payload.addProperty(key, (Number) value);
                } else if (value instanceof Boolean) {
                    payload.addProperty(key, (Boolean) value);
                } else if (value instanceof Character) {
                    payload.addProperty(key, (Character) value);
                } else if (value instanceof JsonElement) {
                    payload.add(key, (JsonElement) value);
                }
            }
        }
        ToServerPayload jsonElements = new ToServerPayload(header, payload);
        ToServer toServer = new ToServer(jsonElements);
        Gson gson = new Gson();
        return gson.toJson(toServer);
    }
}
