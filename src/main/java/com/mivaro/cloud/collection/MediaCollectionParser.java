/*
 * Converts the server's collection list JSON into CloudCollection objects. parseCollections walks
 * the array and calls parseCollection on each element, stamping every result with the requested
 * type. Fields are read with opt getters, so missing ones default to 0 or "".
 */
package com.mivaro.cloud.collection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏数据解析
 */
class MediaCollectionParser {

    /**
     * Shared by all parse calls; it parses "yyyy-MM-dd HH:mm:ss" text in the default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Nullable
    static CloudCollection parseCollection(JSONObject object, int type) throws JSONException {
        CloudCollection collection = new CloudCollection();
        collection.setId(object.optInt("id"));
        collection.setMediaId(object.optString("mediaId"));
        // A createTime that fails to parse, including a missing one read as "", leaves the
        // collection time unset, and the collection is still returned.
        String creationTimeStr = object.optString("createTime");
        try {
            long collectionTime = dateFormat.parse(creationTimeStr).getTime();
            collection.setCollectionTime(collectionTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        collection.setContent(object.optString("content"));
        collection.setType(type);
        return collection;
    }

    @NonNull
    static List<CloudCollection> parseCollections(JSONArray array, int type) throws JSONException {

        List<CloudCollection> collections = new ArrayList<>();
        // A null array yields an empty list, so callers never receive null.
        if (array == null) {
            return collections;
        }

        for (int i = 0; i < array.length(); i ++) {
            CloudCollection collection = parseCollection(array.getJSONObject(i), type);
            if (collection != null) {
                collections.add(collection);
            }
        }
        return collections;
    }
}
