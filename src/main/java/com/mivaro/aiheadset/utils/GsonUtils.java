package com.mivaro.aiheadset.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from beans with one shared Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toGson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null when the text is not JSON of that shape.
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtils.warn("toBean " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Each element of a JSON array as a bean; an empty list when the text is not an array.
     */
    public static <T> List<T> toListByParse(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element == null || !element.isJsonArray()) {
                return list;
            }
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(GSON.fromJson(item, clazz));
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            LogUtils.warn("toListByParse " + clazz.getSimpleName() + ": " + e.getMessage());
        }
        return list;
    }
}
